package res;

/** The binding variable ids of the app's data-binding layouts (the module's BR). */
public class BindingIds {
  public static final int _all = 0;

  public static final int orderDetail = 1;

  public static final int productDetail = 2;

  public static final int viewModel = 3;

  public static final int vm = 4;
}
