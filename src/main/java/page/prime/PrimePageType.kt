/*
 * Four constants name kinds of page. Each carries only its name and ordinal.
 */
package page.prime

enum class PrimePageType {
    PRIME_PAGE_ALL,
    PRIME_PAGE_PAINT,
    PRIME_PAGE_AUDIO,
    FOCUS_PAGE
}
