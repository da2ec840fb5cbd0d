/*
 * Wraps greenDAO calls on the shared DaoSession from SingleCaseManager for two tables: Statistics
 * log rows and product search history. Callers use the one instance that getInstance creates
 * lazily. Each method fetches the session's DAO and delegates to it. Only addStatistics does more:
 * it passes the value insert returns to the registered OnDataBasseLogIncrease listener, so a
 * listener must be set before the first insert.
 */
package cn.miletec.database;

import cn.miletec.database.model.ProductSearchHistory;
import cn.miletec.database.model.Statistics;
import cn.miletec.manager.SingleCaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作服务类
 */
public class DBService {

    private static DBService instance;

    private DBService() {
    }

    public static DBService getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DBService.class) {
                if (instance == null) {
                    instance = new DBService();
                }
            }
        }
        return instance;
    }

    /**
     * 保存数据
     * @param entity
     * @return
     */
    public long addStatistics(Statistics entity) {
       // insert returns the new row id, and that id goes to the listener, which is called without
       // a null check.
       long num= SingleCaseManager.getDaoSession().getStatisticsDao().insert(entity);
       databasselogincrease.dataBaseLogNum(num);
       return num;
    }

    /**
     * 查询Statistics表数据
     * @param where
     * @param params
     * @return
     */
    public List<Statistics> queryStatistics(String where,String...params){
        // where is SQL appended after the DAO's own SELECT, and its ? placeholders are filled from
        // params in order.
        return SingleCaseManager.getDaoSession().getStatisticsDao().queryRaw(where,params);
    }

    /**
     * 批量删除Statistics数据
     * @param statisticsList
     */
    public void deleteAllStatisticsByList(List<Statistics> statisticsList){
        SingleCaseManager.getDaoSession().getStatisticsDao().deleteInTx(statisticsList);
    }

    public void deleteAllStatistics(){
        SingleCaseManager.getDaoSession().getStatisticsDao().deleteAll();
    }


    public List<Statistics> loadAllStatistics(){
        return  SingleCaseManager.getDaoSession().getStatisticsDao().loadAll();
    }
    
    
    public  ArrayList<ProductSearchHistory> loadAllProductSearchHistoryLimit(int historyCount){
    	// Reads at most historyCount rows in the query's default order and copies them into a new
    	// ArrayList.
    	return new ArrayList<ProductSearchHistory>(SingleCaseManager.getDaoSession().getProductSearchHistoryDao().queryBuilder().limit(historyCount).list());
    }
    
    /***
     * 删除产品搜索历史记录列表
     */
    public void deleteAllProductSearchHistory(){
    	SingleCaseManager.getDaoSession().getProductSearchHistoryDao().deleteAll();
    }

    /***
     * 数据库日志新增时的回调接口
     */
    public interface OnDataBasseLogIncrease{
        public void dataBaseLogNum(long id);
    }

    private OnDataBasseLogIncrease databasselogincrease;
    public void setDatabasselogincrease(OnDataBasseLogIncrease databasselogincrease) {
        this.databasselogincrease = databasselogincrease;
    }
    
    public void insertProductSearchHistoryDB(ArrayList<ProductSearchHistory> productSearchHistoryList){
    	SingleCaseManager.getDaoSession().getProductSearchHistoryDao().insertInTx(productSearchHistoryList);
    }
    
}
