/*
 * A plain entity for one search-history row. The id stays null until the DAO inserts the row and
 * writes back its key. The one-argument constructor is for new search words whose id the database
 * will assign.
 */
package cn.miletec.database.model;

/**
 * 产品搜索历史（一条搜索词）
 */
public class ProductSearchHistory {

    private Long id;
    private String history;

    public ProductSearchHistory(Long id, String history) {
        this.id = id;
        this.history = history;
    }

    public ProductSearchHistory(String history) {
        this.history = history;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

}
