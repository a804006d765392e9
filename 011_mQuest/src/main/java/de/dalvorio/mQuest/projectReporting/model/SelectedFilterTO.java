/*
 * Represents a filter as a tree. Composite nodes carry AND or OR in type and hold child nodes,
 * while leaf nodes carry a variable name, operator and answer code. The node-type constants name
 * the kinds of leaf reference. toString walks the tree recursively and prints one line per node,
 * indented by depth.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

public class SelectedFilterTO {
	
	public static final String TYPE_FILTERNODE_QUESTION = "node_question";
	public static final String TYPE_FILTERNODE_GLOBAL_VAR = "node_globalvar";
	public static final String TYPE_FILTERNODE_META_DATA = "node_metadata";
	public static final String TYPE_FILTERNODE_INVALID_REF = "invalid_ref";

	public static final String TYPE_FILTERCOMPOSITE_AND = "AND";
	public static final String TYPE_FILTERCOMPOSITE_OR = "OR";
	
	/**
	 * in case of leaf node the variable name.
	 *  Otherwise not set.
	 */
	private String varname;
	/**
	 * in case of leaf node the operator
	 *  Otherwise not set.
	 */
	private String operator;
	
	/**
	 * in case of leaf node the answer code
	 *  Otherwise not set.
	 */
	private String answerCode;
	
	/**
	 * Stored and returned unchanged; nothing in this class reads it.
	 */
	private long index;
	
	private List<SelectedFilterTO> childNodeList;

	private String type;
	
	private boolean isEmpty;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVarname() {
		return varname;
	}

	public void setVarname(String varname) {
		this.varname = varname;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public List<SelectedFilterTO> getChildNodeList() {
		return childNodeList;
	}

	public void setChildNodeList(List<SelectedFilterTO> childNodeList) {
		this.childNodeList = childNodeList;
	}
	
	@Override
	public String toString() {
		return "\n"  + toString("");
	}
	
	/**
	 * A node counts as composite only when childNodeList is non-null and non-empty; otherwise it
	 * prints as a leaf, and unset leaf fields show as "null". Each level adds three spaces to the
	 * prefix. Example: an AND node with leaves a = 1 and b = 2 gives "(+) AND", "\n |-a = 1" and
	 * "\n |-b = 2" joined together.
	 */
	public String toString(String prefix) {
		StringBuffer buf = new StringBuffer();
		if(childNodeList != null && childNodeList.size() > 0) {
			buf.append("(+) ");
			buf.append(this.type);
			
			for(int i = 0; i < childNodeList.size(); i++) {
				buf.append("\n");
				buf.append(prefix + " |-");
				buf.append(childNodeList.get(i).toString(prefix + "   "));
			}
		}
		else {
			buf.append(varname + " " + operator + " " + answerCode);
		}
		return buf.toString();
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}
	
}
