/*
 * For ARouter's injection, fills PublicCourseDetailActivity's courseId, sourceType and
 * advertiseData from its launch Intent. sourceType comes from the courseType extra, and
 * advertiseData is parsed from a string extra through ARouter's SerializationService.
 */
package com.zenvetia.dailystudy.quality;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject;

public class PublicCourseDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublicCourseDetailActivity substitute = (PublicCourseDetailActivity)target;
    substitute.courseId = substitute.getIntent().getExtras() == null ? substitute.courseId : substitute.getIntent().getExtras().getString("courseId", substitute.courseId);
    // getIntExtra keeps the current sourceType when the courseType extra is missing.
    substitute.sourceType = substitute.getIntent().getIntExtra("courseType", substitute.sourceType);
    // With no serialization service available, advertiseData is left as it is. Otherwise it gets
    // parseObject's result, and a missing extra passes null to parseObject.
    if (null != serializationService) {
      substitute.advertiseData = serializationService.parseObject(substitute.getIntent().getStringExtra("advertiseData"), AdvertiseDataObject.class);
    }
  }
}
