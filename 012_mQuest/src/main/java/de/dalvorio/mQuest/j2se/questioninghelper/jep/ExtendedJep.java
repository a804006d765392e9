package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import org.lsmp.djep.xjep.PrintVisitor;
import org.lsmp.djep.xjep.SimplificationVisitor;
import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

public class ExtendedJep extends XJep{

    @Override
    public Node simplify(Node node) throws ParseException {
    	// Delegates unchanged to XJep.
    	return super.simplify(node);
    }
    
    /**
     * Replaces the print visitor inherited from the parent class.
     */
	public void setPrintVisitor(PrintVisitor printVisitor){
		// Sets the field toString prints with, so the visitor given here decides the output text.
		this.pv = printVisitor;
	}
	
    /**
     * Replaces the simplification visitor inherited from the parent class.
     */
	public void setSimplificationVisitor(SimplificationVisitor sv){
		// Sets the visitor simplify uses.
		this.simpv = sv;
	}
}
