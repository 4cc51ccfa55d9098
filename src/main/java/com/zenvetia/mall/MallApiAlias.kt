/*
 * Adds no members; exposes every MallApi endpoint under a second type.
 */
package com.zenvetia.mall

interface MallApiAlias: MallApi {

}
