package cn.miletec.mode.home;

import java.util.List;

/**
 * 专栏：主题及文章列表（fastjson）
 */
public class Column
{
	private Topic topic;
	private List<ColumnList> subjectList;

	public Topic getTopic()
	{
		return topic;
	}

	public void setTopic(Topic topic)
	{
		this.topic = topic;
	}

	public List<ColumnList> getSubjectList()
	{
		return subjectList;
	}

	public void setSubjectList(List<ColumnList> subjectList)
	{
		this.subjectList = subjectList;
	}
}
