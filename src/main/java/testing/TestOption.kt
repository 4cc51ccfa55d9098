package testing

/** The switches of the test options screen (OnlyForTestActivity). */
enum class TestOption(val title: String) {
    /** Talk to the API over plain HTTP on the test host. */
    MODIFY_USE_HTTP("接口使用 HTTP 测试环境"),

    /** Keep the session when the server reports the login token expired (for a swapped user id). */
    MODIFY_USER_ID("忽略登录过期（修改用户ID时使用）")
}
