/*
 * Data-binding mapper that adds the app's own generated mapper at construction.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ir.selvilin.irana.DataBinderMapperImpl());
  }
}
