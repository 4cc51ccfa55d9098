package com.zenvetia.calligraphy.ui.bbs.painting

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * A famous painting (opus): name, painter, age, quality and study text; pictures for the preview
 * ([previewImageUrl]), the original ([originalImageUrl]) and the line drawing ([lineDrawingUrl]).
 * [isRecommend] marks the painting whose downloads are free; [taskId] is the post holding its
 * comments and praises.
 */
data class PaintingDetailDataObject(
    var opusId: Int? = null,
    var opusName: String? = null,
    var opusAuthor: String? = null,
    var opusTime: String? = null,
    var opusQuality: String? = null,
    var opusContent: String? = null,
    var opusCategory: String? = null,
    var headImageUrl: String? = null,
    var previewImageUrl: String? = null,
    var originalImageUrl: String? = null,
    var lineDrawingUrl: String? = null,
    var isRecommend: Boolean? = null,
    var taskId: Int? = null,
    var isPraise: Boolean? = null,
    var praiseCount: Int? = null,
    var commentCount: Int? = null,
    var copyCount: Int? = null,
    var labels: List<String>? = null
) : IKeepEntity

/** A painting of a list or a search. */
data class PaintingSearchDataObject(
    var opusId: Int? = null,
    var opusName: String? = null,
    var opusAuthor: String? = null,
    var opusTime: String? = null,
    var opusCategory: String? = null,
    var headImageUrl: String? = null,
    var previewImageUrl: String? = null
) : IKeepEntity

/** A painting others look at too. */
data class PaintingOtherSeeDataObject(
    var opusId: Int? = null,
    var opusName: String? = null,
    var opusAuthor: String? = null,
    var opusTime: String? = null,
    var headImageUrl: String? = null
) : IKeepEntity

/** The paintings others look at (the home's "change picture" answer). */
data class PaintingOtherWatchingDataObject(
    var opusId: Int? = null,
    var list: List<PaintingOtherSeeDataObject>? = null
) : IKeepEntity

/** The painting of the day on the painting home, and how the viewer likes it. */
data class PaintingHomeDataObject(
    var opusId: Int? = null,
    var opusName: String? = null,
    var opusAuthor: String? = null,
    var opusTime: String? = null,
    var opusContent: String? = null,
    var headImageUrl: String? = null,
    var praiseCount: Int? = null,
    var isPraise: Boolean? = null,
    var taskId: Int? = null
) : IKeepEntity

/**
 * The viewer's painting membership for one painting: VIP or not, the downloads left that cost
 * credits, and the full-size and line-drawing pictures (comma separated) a download gives.
 */
data class PaintingVipDataObject(
    var isVip: Boolean? = null,
    var rewardNumber: Int? = null,
    var expireDate: String? = null,
    var originImageUrl: String? = null,
    var lineDrawingUrl: String? = null
) : IKeepEntity

/** Praises, comments and copies of a painting. */
data class PaintingPraiseCommentCountDataObject(
    var praiseCount: Int? = null,
    var commentCount: Int? = null,
    var copyCount: Int? = null,
    var isPraise: Boolean? = null
) : IKeepEntity

/** One filter of the painting categories (content, age, painter ...) and its values. */
data class PaintingCategoryDataObject(
    var title: String? = null,
    var key: String? = null,
    var values: List<PaintingMainRecommendCategoryDataObject>? = null
) : IKeepEntity

/** The filters of the painting category screen. */
data class PaintingCategoryResponseDataObject(
    var list: List<PaintingCategoryDataObject>? = null
) : IKeepEntity

/** The category channels of the paintings. */
data class PaintingSortResultDataObject(
    var list: List<PaintingMainRecommendCategoryDataObject>? = null
) : IKeepEntity

/** A student's framed work. */
data class StudentPaintingDataObject(
    var id: Int? = null,
    var imageUrl: String? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var opusName: String? = null,
    var taskId: Int? = null
) : IKeepEntity
