/*
 * Command-line entry point that prints, without a trailing newline, one result chosen by the first
 * argument: one of the three service names, or for port_check_qs the outcome of the configured
 * port check. Missing or unknown arguments print nothing.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import de.dalvorio.mQuest.questServerPanel.questServer.QuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.QuestServerConfUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class QSService {

	public static void main(String[] args){
		if(args != null && args.length > 0){
			// Built for any non-empty argument list, so the server config is loaded and the run
			// log read before the argument is even compared.
			QuestServerCommunicator qs = new QuestServerCommunicator(true);
			if("service_qs".equals(args[0])){
				System.out.print(qs.getServiceNameQS());
			}
			if("service_pg".equals(args[0])){
				System.out.print(qs.getServiceNamePG());
			}
			if("service_rmq".equals(args[0])){
				System.out.print(qs.getServiceNameRMQ());
			}
			if("port_check_qs".equals(args[0])){
				List<Integer> exludePorts = new ArrayList<Integer>();
				// Exclusions need -exclude followed by at least one value; values that are not
				// integers are skipped.
				if(args.length > 2 && "-exclude".equals(args[1])){
					for (int i=2; i < args.length; i++) {
						try {
							int exclude = -1;
							exclude = Integer.parseInt(args[i]);
							exludePorts.add(new Integer(exclude));
						}
						catch (Exception e) {
							// ignore non-number value
						}
					}
				}
				
				//get localport configuration of questserver from questserver conf
		    	TreeMap<Integer,Boolean> checkedPorts = QuestServerConfUtil.checkServerPort();
		    	List<Integer> blockedPorts = new ArrayList<Integer>();
				for(int key : checkedPorts.keySet()){
		    		if(!exludePorts.contains(new Integer(key)) && checkedPorts.get(key) == false){
		    			blockedPorts.add(key);
		    		}
		    	}
				if(blockedPorts.isEmpty()){
					System.out.print("PORT_CHECK_OK");
				}
				else{
					// Ports print in ascending key order in list form, so blocked ports 80 and 443
					// give PORT_CHECK_FAILED: [80, 443].
					System.out.print("PORT_CHECK_FAILED: "+blockedPorts);
				}
			}	
		}
	}

}
