package com.gartanix.mswbframework;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int mswb_table_delete_column = 2131886804;

    public static final int mswb_table_delete_row = 2131886805;

    public static final int mswb_table_insert_column_left = 2131886806;

    public static final int mswb_table_insert_column_right = 2131886807;

    public static final int mswb_table_insert_row_above = 2131886808;

    public static final int mswb_table_insert_row_below = 2131886809;
  }
}
