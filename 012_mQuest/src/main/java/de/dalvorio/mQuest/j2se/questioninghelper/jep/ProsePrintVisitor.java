/*
 * Turns a parsed JEP boolean formula into readable prose and appends it to the inherited buffer
 * sb. A function node is handled by the first of these that applies. A NOT pushes its negation
 * into a variable child or wraps the child in parentheses. A binary node with simple children is
 * phrased by a per-part prose generator. When short prose is on, a chain of the same operator is
 * flattened into FormulaPart items for a short-prose generator. Otherwise the inherited two-child
 * printing is used. Generators come from ReferenceManagerRegistry and all receive the language id,
 * wrapper and short-prose flag set in the public constructor.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionShortProseTextGenerator;

import java.util.List;
import java.util.Vector;

import org.lsmp.djep.xjep.XOperator;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.Operator;
import org.nfunk.jep.ParseException;

public class ProsePrintVisitor extends DefaultPrintVisitor {
  
  private QuestioningWrapper qningWrapper;
  private int langId;
  private boolean shortProseText;
  
  public ProsePrintVisitor(QuestioningWrapper qningWrapper, int langId, boolean shortProseText) {
    this.qningWrapper = qningWrapper;
    this.langId = langId;
    this.shortProseText = shortProseText;
  }

  private ProsePrintVisitor() {
  }

  @Override
  public Object visit(ASTFunNode node, Object negate) throws ParseException {
    XOperator xOperator = (XOperator)node.getOperator();
    // A node without an operator skips all prose handling and goes to the superclass visit.
    if (xOperator != null) {
      String operatorString = xOperator.getSymbol(); 
      BooleanFormulaOperator op = BooleanFormulaOperator.getOperatorBySymbol(operatorString);
      if (op != null) {
        operatorString = op.getProseText();
      }
      // For NOT over a variable, no operator text is printed: the variable is visited with negate
      // true, so its generators get doNegate and can phrase the negation themselves.
      if (op == BooleanFormulaOperator.NOT) {
        Node childNode = node.jjtGetChild(0);
        if (childNode instanceof ASTVarNode) {
          node.jjtGetChild(0).jjtAccept(this, true);
        } else {
          sb.append(operatorString);
          sb.append("(");
          // The pending negate value is passed on unchanged here; this NOT adds only the operator
          // text and parentheses.
          node.jjtGetChild(0).jjtAccept(this, negate);
          sb.append(")");
        }
        return null;
      }
      
      if (node.jjtGetNumChildren() == 2) { 
        Node child0 = node.jjtGetChild(0);
        Node child1 = node.jjtGetChild(1);
        // Each child has at most one child, so a comparison such as a == 3 or a == -3 (a unary
        // minus over one constant) can be phrased directly.
        if (child0.jjtGetNumChildren() <= 1 && child1.jjtGetNumChildren() <= 1) {
          String proseText = getProseText(node, op);
          if (proseText != null) {
            sb.append(proseText);
            return null;
          }
        }
        // hier gibt es mindestens eins der Kinder, das nicht direkt verarbeitbar ist.
        if (appendShortProseText(node, op)) {
          return null;
        }
        return printFunNodeWith2SubNodes(node, operatorString);
      }
      
    }
    return super.visit(node, negate);
  }

  private boolean appendShortProseText(ASTFunNode node, BooleanFormulaOperator op) {
    if (shortProseText) {
      // A null list means some part of the chain cannot be expressed, and no generator is asked.
      List<FormulaPart> childVarnamesConnectedBySameOperator = getVariableNameListConnectedBySameOperator(node, node.getOperator());
      if (childVarnamesConnectedBySameOperator != null) {
        // The first generator that returns text wins, in the order the registry yields them.
        for (IFormulaExpressionShortProseTextGenerator proseGenerator : 
          ReferenceManagerRegistry.getReferenceManagers(de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionShortProseTextGenerator.class)) {
          String proseText = proseGenerator.getShortProseText4FormulaVarList(childVarnamesConnectedBySameOperator, op, langId, qningWrapper);
          if (proseText != null) {
            sb.append(proseText);
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Flattens nested nodes that use the same operator into one list. For (a==1 || b==2) || c with
   * ||, the left child recurses and yields parts (a, ==, 1) and (b, ==, 2), then c adds a
   * name-only part. A child that is neither a function nor a variable, or a comparison lacking a
   * variable or a constant, makes the whole result null.
   */
  private List<FormulaPart> getVariableNameListConnectedBySameOperator(ASTFunNode node, Operator operator) {
    List<FormulaPart> result = new Vector<FormulaPart>();
    for (int i=0; i < node.jjtGetNumChildren(); i++) {
      Node childNode = node.jjtGetChild(i);
      if (childNode instanceof ASTFunNode) {
        ASTFunNode funChildNode = (ASTFunNode) childNode;
        Operator currentOperator = funChildNode.getOperator();
        if (currentOperator != null) {
          if (currentOperator.equals(operator)) {
            List<FormulaPart> nodeListConnectedBySameOperator = getVariableNameListConnectedBySameOperator(funChildNode, operator);
            if (nodeListConnectedBySameOperator == null) {
              return null;
            } else {
              result.addAll(nodeListConnectedBySameOperator);
            }
          } else {
            Object constChildValue = getConstChildValue(funChildNode);
            String varChildName = getVarChildName(funChildNode);
            BooleanFormulaOperator operatorBySymbol = BooleanFormulaOperator.getOperatorBySymbol(currentOperator.getSymbol());
            if (constChildValue == null || varChildName == null) {
              return null;
            } else { 
              result.add(new FormulaPart(varChildName, operatorBySymbol, constChildValue));
            }
          }
        }
        
      } else if (childNode instanceof ASTVarNode) {
        String varName = ((ASTVarNode)childNode).getName();
        result.add(new FormulaPart(varName));
      } else {
        return null;
      }
      
    }
    return result;
  }
  
  /**
   * Returns null when the node's direct children lack a variable or a constant, or when no
   * generator answers. Otherwise it returns the first non-null text.
   */
  private String getProseText(ASTFunNode node, BooleanFormulaOperator op) {
    String varName = getVarChildName(node);
    Object constValue = getConstChildValue(node);
    if (varName != null && constValue != null) {
      String proseText = null;
      for (IFormulaExpressionProseTextGenerator proseGenerator : 
        ReferenceManagerRegistry.getReferenceManagers(de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionProseTextGenerator.class)) {
        proseText = proseGenerator.getProseText4FormulaPart(varName, op, constValue, langId, qningWrapper, shortProseText);
        if (proseText != null) {
          return proseText;
        }
      }
    }
    return null;
  }

  /**
   * Child 0 is checked before child 1, so for a == b the result is a. The node must have at least
   * one child.
   */
  private String getVarChildName(ASTFunNode node) {
    Node child0 = node.jjtGetChild(0);
    if (child0 instanceof ASTVarNode) {
      return ((ASTVarNode)child0).getName();
    } else if (node.jjtGetNumChildren() > 1){
      Node child1 = node.jjtGetChild(1);
      if (child1 instanceof ASTVarNode) {
        return ((ASTVarNode)child1).getName();
      }
    }
    return null;
  }

  /**
   * Returns the first constant among the direct children, in order. A one-child minus is unwrapped
   * recursively and negated only when the inner value is a Double, e.g. x == -2 gives -2.0. A
   * non-Double under the minus is ignored and the search goes on.
   */
  private Object getConstChildValue(ASTFunNode node) {
    for (int i=0; i < node.jjtGetNumChildren(); i++) {
      Node child = node.jjtGetChild(i);
      if (child instanceof ASTConstant) {
        return ((ASTConstant)child).getValue();
      } else if (isMinusNode(child) && child.jjtGetNumChildren() == 1) {
        Object constValue = getConstChildValue((ASTFunNode) child);
        if (constValue != null && constValue instanceof Double) {
          return -1.0 * (Double)constValue;
        }
      }
    }
    return null;
  }

  /**
   * This matches any function node with symbol "-", binary subtraction included, so callers must
   * check the child count themselves.
   */
  private boolean isMinusNode(Node node) {
    boolean isMinusNode = false;
    if (node instanceof ASTFunNode) {
      ASTFunNode astFunNode = (ASTFunNode)node;
      Operator operator = astFunNode.getOperator();
      if (operator != null) {
        String symbol = operator.getSymbol();
        if (symbol != null && symbol.equals("-")) {
          isMinusNode = true;
        }
      }
    }
    return isMinusNode;
  }

  public Object visit(ASTVarNode node, Object negate) throws ParseException {
    // A null data argument, as at the root of a visit, counts as not negated.
    boolean doNegate = negate==null?false:(Boolean) negate;
    String proseText = node.getName();
    for (IFormulaExpressionProseTextGenerator proseGenerator : 
      ReferenceManagerRegistry.getReferenceManagers(de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionProseTextGenerator.class)) {
      // The generators are chained: each one receives the previous one's output, starting from the
      // raw name. With no generators registered, the name is printed as is.
      proseText = proseGenerator.getProseText4SingleFormulaVar(proseText, langId, qningWrapper, doNegate, shortProseText);
    }
    sb.append(proseText);
    return null;
  }


}
