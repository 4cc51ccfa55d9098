/*
 * Lets an implementer report which PostType it stands for.
 */
package com.zenvetia.calligraphy.ui.bbs.send

interface TypeProvider {
    fun getType(): PostType
}
