package cn.miletec.database;

/**
 * 封装数据库参数
 */
public class DBParameter {

    // 数据库名称
    public static final String DB_NAME = "dbMiletec.db";

}
