/*
 * A tree node with a mutable enabled flag that starts as true.
 */
package tree

abstract class SwitchableNode : TreeNode() {
    var enabled = true
}
