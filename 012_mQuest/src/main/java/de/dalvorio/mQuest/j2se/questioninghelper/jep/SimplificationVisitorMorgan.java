/*
 * Applies De Morgan's laws while simplifying. The pending negation travels as the visitor's data
 * argument. NOT nodes are dropped and flip it, and a negated AND or OR has its operator replaced
 * in place by the opposite given by BooleanFormulaOperator. A constant or variable reached under
 * negation is wrapped in a new NOT node, then visited with negation cleared.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import org.lsmp.djep.xjep.XOperator;
import org.lsmp.djep.xjep.XOperatorSet;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Operator;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.SimpleNode;
import org.nfunk.jep.function.Not;

public class SimplificationVisitorMorgan extends SimplificationVisitorEnhanced {
    
    @Override
    public Object visit(ASTFunNode node, Object negate) throws ParseException {
      Operator op = node.getOperator();
      if (op instanceof XOperator) {
        BooleanFormulaOperator operator = BooleanFormulaOperator.getOperatorBySymbol(node.getOperator().getSymbol());
        
        // De Morgan: a pending negation is pushed down, swapping the operator for its opposite.
        if (negate == null) {
          negate = false;
        }
        
        if (BooleanFormulaOperator.NOT == operator) {
          negate = !(Boolean)negate;
          // The NOT node itself is dropped from the result, so !(!a) reaches a with negate false.
          return node.jjtGetChild(0).jjtAccept(this, negate);
        } else if ((Boolean)negate) {
          BooleanFormulaOperator opositeOperator = operator.getOpposite();
          if (opositeOperator != null) {
            // When oppositeDoNegate holds, the operator swap absorbs the negation and the children
            // are visited un-negated. Otherwise the negation continues downward.
            if (opositeOperator.oppositeDoNegate()) {
              negate = !(Boolean)negate;
            }
            node.setOperator(findOperator(opositeOperator.getSign()));
          }
        }
      }
      return super.visit(node, negate);
    }
    
    
    @Override
    public Object visit(ASTConstant node, Object negate) throws ParseException {
      if (negate != null && (Boolean)negate) {
        return super.visit(createNewNotNode(node), false);
      }
      return super.visit(node, negate);
    }

    @Override
    public Object visit(ASTVarNode node, Object negate) throws ParseException {
      if (negate != null && (Boolean)negate) {
        return super.visit(createNewNotNode(node), false);
      }
      return super.visit(node, negate);
    }

    protected ASTFunNode createNewNotNode(SimpleNode node) {
      ASTFunNode newNode = new ASTFunNode(1);
      newNode.setOperator(new XOperator(BooleanFormulaOperator.NOT.getSign(), new Not(), XOperator.UNARY));
      newNode.jjtAddChild(node, node.jjtGetNumChildren());
      return newNode;
    }

    /**
     * Scans a fresh XOperatorSet each call and returns the first operator whose symbol matches.
     */
    private static Operator findOperator(String symbol) {
      for (Operator candidate : new XOperatorSet().getOperators()) {
        if (symbol.equals(candidate.getSymbol())) {
          return candidate;
        }
      }
      return null;
    }
  
  }
