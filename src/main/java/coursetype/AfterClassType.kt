package coursetype

/** The SKUs whose before/after-class pages add a page of their own. */
enum class AfterClassType(val skuId: Int) {
    TYPE_PAINTING(1),
    TYPE_ZHOUYI(2);

    companion object {
        fun has(skuId: Int) = values().any { it.skuId == skuId }
    }
}
