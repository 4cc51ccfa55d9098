/*
 * Plain data holder for one subject's predicted and increase scores, its question count and its
 * KnowledgeListEntity list.
 */
package com.zenvetia.core.greendao.entity

data class QuestionGuideEntity(var predictScore: Double, var subjectName: String, var increaseScore: Double, var questionNum: Int, var containNodeList: List<KnowledgeListEntity>)
