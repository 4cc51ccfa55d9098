/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenvetia.dailystudy.usercenter.web;

public final class WebConstantsHolder {
}
