package androidx.databinding;

/**
 * The app's data-binding mapper that DataBindingUtil loads: the ECG module's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * DataBindingUtil finds layouts only through the mappers added here, so the ECG module's layouts
   * need this one.
   */
  DataBinderMapperImpl() {
    // Keys: one for the package, 1 for the version name.
    addMapper(new com.evvelor.lpble.DataBinderMapperImpl());
  }
}
