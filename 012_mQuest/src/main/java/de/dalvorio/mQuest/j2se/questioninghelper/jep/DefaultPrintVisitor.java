package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.lsmp.djep.xjep.PrintVisitor;
import org.lsmp.djep.xjep.XOperator;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * Prints a parsed tree back to formula text, with binary operators spaced and string constants
 * quoted.
 */
public class DefaultPrintVisitor extends PrintVisitor{

	public DefaultPrintVisitor() {
		setDefaultNumberFormat();
	}
	
	private void setDefaultNumberFormat() {
		// English symbols and no grouping make 1234.5 print as "1234.5", never "1,234.5" or with a
		// locale decimal comma.
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
		
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalFormatSymbols(formatSymbols);
		decimalFormat.setGroupingUsed(false);
		decimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		
		setNumberFormat(decimalFormat);
	}

	@Override
	public Object visit(ASTFunNode node, Object data) throws ParseException {
		// Only nodes that are operators with two children get the custom layout; functions and
		// unary operators keep the parent's printing.
		if (node.jjtGetNumChildren() == 2 
		 && node.getOperator() != null){
			String name = node.getOperator().getSymbol();
			return printFunNodeWith2SubNodes(node, name);
		} else {
			return super.visit(node, data);
		}
	}
	
	/**
	 * Prints a binary operator node, putting brackets around a child only where needed.
	 */
	protected Object printFunNodeWith2SubNodes(ASTFunNode node, String operatorSymbol) throws ParseException{
        XOperator xOperator = (XOperator) node.getOperator();
        Node child0 = node.jjtGetChild(0);
        Node child1 = node.jjtGetChild(1);
        if (testLeft(xOperator,child0))
            printBrackets(child0); 
        else 
        	printNoBrackets(child0);
        // The operator is set off by single spaces, e.g. "x == 2".
        sb.append(" ");
        sb.append(operatorSymbol);
        sb.append(" ");
        if (testRight(xOperator,child1)) 
        	printBrackets(child1); 
        else 
        	printNoBrackets(child1);
        return null;
    }
	
    /**
     * Prints out the value plain if it is a Double, else enclosed in "..."
     */
    public Object visit(ASTConstant node, Object data) {
		boolean isNumeric;
    	Object value = node.getValue();
    	
    	try {
			isNumeric = (value instanceof Double);
		} catch (NumberFormatException nfe) {
			isNumeric = false;
		}
		
		// Anything that is not a Double, such as a string, is wrapped in double quotes.
		if (!isNumeric) {
			sb.append("\"");
		}
		sb.append(formatValue(node.getValue()));
		if (!isNumeric) {
			sb.append("\"");
		}
        return null;
    }

	
	/**
	 * Returns whether a given operator can be put to the left of (on left side of) a given node
	 * without enclosing brackets.
	 * @param top the operator
	 * @param lhs the node
	 * @return whether or not brackets need to be inserted
	 */
	protected boolean testLeft(XOperator top, Node lhs)
	{
		// Bit 1 of mode forces brackets around every operator child.
		if ((mode & 1) != 0) return true;
		if (lhs instanceof ASTFunNode && ((ASTFunNode)lhs).isOperator())
		{
			XOperator lhsop = (XOperator) ((ASTFunNode)lhs).getOperator();
			if (top == lhsop)
			{
				// For the same operator on the left, associative binding-4 operators and operators
				// printed by binding need no brackets.
				if (top.getBinding() == 4 && top.isAssociative()) return false;
				else if (top.useBindingForPrint()) return false;
				else return true;
			}
			else if (top.getPrecedence() == lhsop.getPrecedence())
			{
				if (lhsop.getBinding() == 4 && lhsop.isAssociative()) return false;
				else if (lhsop.useBindingForPrint()) return false; 
				else return true;
			}
			else if ( top.getPrecedence() > lhsop.getPrecedence()) return false;
			else return true;
		}
		return false;
	}
	

	/**
	 * @param top the operator
	 * @param rhs the node
	 * @return whether or not brackets are required
	 */
	protected boolean testMid(XOperator top, Node rhs)
	{
		if ((mode & 1) != 0) return true;
		if (rhs instanceof ASTFunNode && ((ASTFunNode)rhs).isOperator())
		{
			XOperator rhsop = (XOperator) ((ASTFunNode)rhs).getOperator();
			// Only a child with a higher precedence value than the operator gets brackets here.
			if (top == rhsop) return false;
			else if (top.getPrecedence() == rhsop.getPrecedence()) return false;
			else if ( top.getPrecedence() > rhsop.getPrecedence()) return false;
			else return true;
		}
		return false;
	}
	
	/**
	 * Returns whether a given node can be put to the right of (on right side of) a given operator
 	 * without enclosing brackets.
	 * @param top the operator
	 * @param rhs the node
	 * @return whether brackets are required
	 */
	protected boolean testRight(XOperator top, Node rhs)
	{
		if ((mode & 1) != 0) return true;
		if (rhs instanceof ASTFunNode && ((ASTFunNode)rhs).isOperator())
		{
			XOperator rhsop = (XOperator) ((ASTFunNode)rhs).getOperator();
			if (top == rhsop)
			{
				// For the same operator on the right, brackets stay unless the operator is
				// associative or its binding is 8.
				if (top.getBinding() != 8 &&  !top.isAssociative()) return true;
				else return false;
			}
			else if (top.getPrecedence() == rhsop.getPrecedence())
			{
				if (top.getBinding() == 4 && top.isAssociative()) return false;
				else return true;
			}
			else if ( top.getPrecedence() > rhsop.getPrecedence()) return false;
			else return true;
		}
		return false;
	}
	

	protected void printNoBrackets(Node node) throws ParseException{
		// Null data is passed, so visit methods must not rely on it.
		node.jjtAccept(this, null);
	}
	protected void printBrackets(Node node) throws ParseException{
		sb.append("(");
		printNoBrackets(node);
		sb.append(")");
	}
}
