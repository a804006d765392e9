/*
 * Adds boolean short-circuit rules to XJep simplification. When one side of an AND or OR evaluates
 * to the operator's neutral or absorbing value, the whole node collapses to the simplified other
 * side. Both operator hooks try this first and defer to the superclass when it returns null.
 * simplify stores the XJep instance these hooks evaluate with, so it has to be the entry point.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import org.lsmp.djep.xjep.SimplificationVisitor;
import org.lsmp.djep.xjep.XJep;
import org.lsmp.djep.xjep.XOperator;
import org.nfunk.jep.Node;
import org.nfunk.jep.Operator;
import org.nfunk.jep.ParseException;

public class SimplificationVisitorEnhanced extends SimplificationVisitor {
    
    protected XJep xjep;
    
    @Override
    public Node simplify(Node node, XJep xjep) throws ParseException {
      this.xjep = xjep;
      return super.simplify(node, xjep);
    }

    @Override
    public Node simplifyTripple(XOperator op, Node lhs, Node rhs) throws ParseException {
      Node n = evaluateAndSimplify(op, lhs, rhs);
      if (n != null) {
        return n;
      }
      return super.simplifyTripple(op, lhs, rhs);
    }

    @Override
    public Node simplifyBuiltOperatorNode(Operator op, Node lhs, Node rhs) throws ParseException {
      Node n = evaluateAndSimplify(op, lhs, rhs);
      if (n != null) {
        return n;
      }
      return super.simplifyBuiltOperatorNode(op, lhs, rhs);
    }

    private Node evaluateAndSimplify(Operator op, Node lhs, Node rhs) throws ParseException {
      Double neutralElement = null;
      Double overRideElement = null;

      BooleanFormulaOperator formulaOperator = BooleanFormulaOperator.getOperatorBySymbol(op.getSymbol());

      // The absorbing value decides the result alone: 0 for AND, 1 for OR. The neutral value has
      // no effect: 1 for AND, 0 for OR. Any other operator leaves both null and nothing is tried.
      if (formulaOperator == BooleanFormulaOperator.AND) {
        neutralElement = 1.0d;
        overRideElement = 0.0d;
      } else if (formulaOperator == BooleanFormulaOperator.OR) {
        neutralElement = 0.0d;
        overRideElement = 1.0d;
      }

      if (overRideElement != null) {
        Object lhValue = null;
        Object rhValue = null;
        // a side that cannot be evaluated keeps the value null
        try {
          lhValue = xjep.evaluate(lhs);
        } catch (ParseException e) {
        }
        try {
          rhValue = xjep.evaluate(rhs);
        } catch (ParseException e) {
        }

        // Example: AND with rhs evaluating to 0.0 keeps rhs (the 0), and lhs equal to 1.0 also
        // keeps rhs. Because Double.equals matches only Double values, a side that evaluates to
        // another type never triggers either branch.
        if (overRideElement.equals(rhValue) || neutralElement.equals(lhValue)) {
          return super.simplify(rhs, xjep);
        } else if (overRideElement.equals(lhValue) || neutralElement.equals(rhValue)) {
          return super.simplify(lhs, xjep);
        }
      }
      return null;
    }

  }
