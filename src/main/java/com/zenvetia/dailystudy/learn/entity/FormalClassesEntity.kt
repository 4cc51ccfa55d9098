/*
 * Holds a course package, a mutable list of recommendations and a class type, all nullable and
 * null by default.
 */
package com.zenvetia.dailystudy.learn.entity

import com.zenvetia.core.IKeepEntity

class FormalClassesEntity(
    var formalClasses: CoursePackageEntity? = null,
    var recommendClasses: MutableList<RecommendEntity>? = null,
    var classType: String? = null
) : IKeepEntity {
}
