package com.rennovex.andisplaysdk;

@SuppressWarnings("ALL")
public final class R {

  private R() {

  }

  public static final class string {

    private string() {

    }

    public static final int app_name = 0x7f120078;
  }

  public static final class color {

    private color() {

    }

    public static final int colorPrimary = 0x7f06009b;
    public static final int colorPrimaryDark = 0x7f06009c;
    public static final int colorAccent = 0x7f060087;
  }

  public static final class mipmap {

    private mipmap() {

    }

    public static final int ic_launcher = 0x7f0f0026;
    public static final int ic_launcher_round = 0x7f0f0027;
  }

  public static final class layout {

    private layout() {

    }

    public static final int activity_main = 0x7f0d003d;
    public static final int activity_startup = 0x7f0d0044;
    public static final int activity_test_configure_dongle = 0x7f0d004a;
    public static final int activity_mirror = 0x7f0d003f;
  }

  public static final class id {

    private id() {

    }

    public static final int start_button = 0x7f0a050f;
    public static final int stop_button = 0x7f0a0516;
    public static final int switch_button = 0x7f0a052f;
    public static final int get_version_button = 0x7f0a0235;
    public static final int updateButton = 0x7f0a06e9;
    public static final int upgrade_button = 0x7f0a06ed;
    public static final int start_byom_button = 0x7f0a0510;
    public static final int stop_byom_button = 0x7f0a0517;
    public static final int restart_button = 0x7f0a0455;
    public static final int update_frame_button = 0x7f0a06eb;
    public static final int pincode_start_button = 0x7f0a0433;
    public static final int pincode_stop_button = 0x7f0a0434;
    public static final int pincode_update_button = 0x7f0a0435;
    public static final int send_key_button = 0x7f0a04cb;
    public static final int config_button = 0x7f0a0190;
    public static final int mirror_root_viewGroup = 0x7f0a038e;
    public static final int mirror_video_view = 0x7f0a038f;
  }

  public static final class style {

    private style() {

    }

    public static final int AppTheme = 0x7f13000c;
    public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 0x7f13027a;
  }
}
