// Stand-in for the live-class SDK's LiveNetEnv: which of its environments to use.
package com.sunlands.sunlands_live_sdk.utils

class LiveNetEnv {
    enum class Env { TEST, RELEASE }
}
