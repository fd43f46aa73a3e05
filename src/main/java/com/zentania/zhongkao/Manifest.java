package com.zentania.zhongkao;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name. The value ends with the application id com.zentania.zhongkao.
     */
    public static final String zhongkao = "getui.permission.GetuiService.com.jzb.zhongkao";
  }
}
