package androidx.databinding;

/** The data-binding runtime's entry mapper (generated form): the app module's mapper, which collects the others. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenvetia.appblogic.DataBinderMapperImpl());
  }
}
