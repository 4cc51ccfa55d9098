package androidx.databinding;

/**
 * The data-binding runtime's entry mapper (generated form): the modules' mappers that are built.
 * The app module's own (com.zenvetia.appblogic), which also collects this one, waits for its binding classes.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenvetia.module.dailylogic.DataBinderMapperImpl());
  }
}
