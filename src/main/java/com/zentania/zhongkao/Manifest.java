package com.zentania.zhongkao;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name of the GeTui push service for this app.
     */
    public static final String zhongkao = "getui.permission.GetuiService.com.jzb.zhongkao";
  }
}
