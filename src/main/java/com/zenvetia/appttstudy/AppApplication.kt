/*
 * Application class that adds nothing beyond what BaseApplication already does.
 */
package com.zenvetia.appttstudy

import com.zenvetia.dailystudy.BaseApplication

class AppApplication : BaseApplication()
