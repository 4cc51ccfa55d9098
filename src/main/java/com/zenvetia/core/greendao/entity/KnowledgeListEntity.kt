/*
 * Plain data holder that pairs a knowledge node's name with its frequency type and two counts.
 */
package com.zenvetia.core.greendao.entity

data class KnowledgeListEntity(var frequencyType: Int, var knowledgeNodeName: String, var questionNum: Int, var countNum: Int)
