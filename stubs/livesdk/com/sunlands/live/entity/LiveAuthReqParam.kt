// Stand-in for the live-class SDK's entity LiveAuthReqParam: extra parameters of a room login.
package com.sunlands.live.entity

class LiveAuthReqParam
