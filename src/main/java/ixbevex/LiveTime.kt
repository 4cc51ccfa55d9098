package ixbevex

import com.zenvetia.bf.entity.LiveKnowledgeEntity

// Converts an "HH:mm:ss" string to seconds; 0 when empty or malformed
fun LiveKnowledgeEntity.durationSeconds(time: String?): Int {
    var result = 0
    try {
        if (time == null || time.isEmpty()) {
            return result
        }
        val times = time.split(":").toTypedArray()
        // Example: "01:02:03" gives 3600 + 120 + 3 = 3723. Fewer than three parts throws, which
        // yields 0.
        result =
            times[0].toInt() * 60 * 60 + times[1].toInt() * 60 + times[2].toInt()
    } catch (ignore: Exception) {
    }
    return result
}
