/*
 * Implemented by types that can produce a TreeNode through node().
 */
package tree

interface TreeNodeSource {
    fun node(): TreeNode
}
