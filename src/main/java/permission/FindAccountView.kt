package permission

/** The account recovery screen, as FindAccountPresenter reports to it. */
interface FindAccountView {
    /** The code sent to the new phone, which the screen checks the typed code against. */
    fun onCodeReceived(code: Int)

    fun showToast(msg: String?)

    /** The answer of a recovery: 0 the account now has the new phone; 1 and 2 it could not be recovered, an appeal is offered. */
    fun showErrorDialog(resultCode: Int, errorMsg: String?)
}
