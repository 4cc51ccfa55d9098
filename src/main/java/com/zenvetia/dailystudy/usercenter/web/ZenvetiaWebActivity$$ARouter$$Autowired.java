/*
 * Copies launch arguments into a ZenvetiaWebActivity: inject casts the target and sets its
 * cancelable field from the Intent's "cancelable" boolean extra.
 */
package com.zenvetia.dailystudy.usercenter.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ZenvetiaWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ZenvetiaWebActivity substitute = (ZenvetiaWebActivity)target;
    // The current field value is the fallback, so with no extra the declared default of true
    // stays.
    substitute.cancelable = substitute.getIntent().getBooleanExtra("cancelable", substitute.cancelable);
  }
}
