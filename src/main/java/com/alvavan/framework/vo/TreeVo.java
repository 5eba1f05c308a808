package com.alvavan.framework.vo;

import java.util.List;
import java.util.Map;

/**
 * 树结构VO
 */
public class TreeVo {
	/** 树的节点ID */
	private String id;
	/** 树的节点文本 */
	private String text;
	/** 树的节点选中状态 */
	private boolean checked;
	/** 树的节点其它属性 */
	private Map<String, Object> attributes;
	/** 树的子节点 */
	private List<TreeVo> children;

	/**
	 * Only checked gets a default. The id, text, attributes and children stay null until set, so a
	 * leaf may have null children.
	 */
	public TreeVo() {
		this.checked = false;// 默认状态不选中
	}

	/**
	 * 获取树的节点ID
	 * 
	 * @return 树的节点ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取树的节点文本
	 * 
	 * @return 树的节点文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * 获取树的节点选中状态
	 * 
	 * @return 树的节点选中状态
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 获取树的节点其它属性
	 * 
	 * @return 树的节点其它属性
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * 获取树的子节点
	 * 
	 * @return 树的子节点
	 */
	public List<TreeVo> getChildren() {
		// This returns the held list itself, so changes made through it change this node.
		return children;
	}

	/**
	 * 设置树的节点ID
	 * 
	 * @param id
	 *            树的节点ID
	 */
	public TreeVo setId(String id) {
		this.id = id;
		// Setters return this so a node can be built in one chain, e.g. new
		// TreeVo().setId("1").setText("Root").
		return this;
	}

	/**
	 * 设置树的节点文本
	 * 
	 * @param text
	 *            树的节点文本
	 */
	public TreeVo setText(String text) {
		this.text = text;
		return this;
	}

	/**
	 * 设置树的节点选中状态
	 * 
	 * @param checked
	 *            树的节点选中状态
	 */
	public TreeVo setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	/**
	 * 设置树的节点其它属性
	 * 
	 * @param attributes
	 *            树的节点其它属性
	 */
	public TreeVo setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
		return this;
	}

	/**
	 * 设置树的子节点
	 * 
	 * @param children
	 *            树的子节点
	 */
	public TreeVo setChildren(List<TreeVo> children) {
		this.children = children;
		return this;
	}

}
