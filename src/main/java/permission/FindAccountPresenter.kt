package permission

/** Account recovery: an account whose old phone is lost moves to a new phone, proved by the owner's real name and ID number. */
interface FindAccountPresenter {
    fun sendSmsCode(phone: String)

    fun sendVoiceCode(phone: String)

    fun findAccount(operatorTel: String, newTel: String, userName: String, idNumber: String, code: String, remarks: String)
}
