// Stand-in for the JVerification (carrier one-click sign-in) SDK: one agreement shown on the authorization page.
package cn.jiguang.verifysdk.api

/** [separator] is written before [name] in the privacy line. */
class PrivacyBean(val name: String?, val url: String?, val separator: String?)
