package envconfig

/** Whether the app may switch its server environment (only the test options screen turns it on). */
object EnvSwitch {
    var isEnabled = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
