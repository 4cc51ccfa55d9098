// Stand-in for BRV (com.drake.brv): divider directions.
package com.drake.brv.annotaion

enum class DividerOrientation { VERTICAL, HORIZONTAL, GRID }
