/*
 * Holds the ActionResult that an action sends back as JSON, and fills it from a page of data: the
 * page's rows, its total count and, optionally, a footer.
 */
package com.alvavan.framework.web.json;

import com.alvavan.framework.page.IPage;
import com.alvavan.framework.web.BaseAction;
import com.alvavan.framework.web.json.result.ActionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 采用json方式通信Action
 * 
 */
public class JsonAction extends BaseAction {
	/**
	 * The runtime class is used, so subclasses log under their own names.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private static final long serialVersionUID = 1L;

	/** 返回结果对象 */
	private ActionResult result;

	public ActionResult getResult() {
		return result;
	}

	public void setResult(ActionResult result) {
		this.result = result;
	}

	/**
	 * 返回分页对象
	 * 
	 * @param page
	 *            分页数据
	 */
	public <T> void setPageResult(IPage<T> page) {
		// Each call builds a new result, discarding whatever was set before, with the page data
		// under rows and the total size under total.
		result = new ActionResult().addProperty("rows", page.getData()).addProperty("total", page.getTotalSize());
	}

	/**
	 * 返回分页对象
	 * 
	 * @param page
	 *            分页数据
	 * @param footer
	 *            footer数据对象
	 */
	public <T> void setPageResult(IPage<T> page, Object footer) {
		// The page's own footer is added first; a non-null footer argument is then added again
		// under the same key.
		result = new ActionResult().addProperty("rows", page.getData()).addProperty("total", page.getTotalSize()).addProperty("footer", page.getFooter());
		if(footer != null){
			result.addProperty("footer", footer);
		}
	}

}
