/*
 * Base for tree nodes; subclasses supply a mutable list of children.
 */
package tree

abstract class TreeNode {
    abstract val children: MutableList<TreeNode>
}
