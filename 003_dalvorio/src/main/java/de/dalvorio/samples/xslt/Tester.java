/*
 * Applies the XSLT stylesheet csv_transform.xsl to Results_2_short.xml twice. The first run goes
 * from file to file and writes result.csv. The second run goes from stream to stream, prints to
 * standard output and then prints "Ende". Relative paths are resolved against the working
 * directory.
 */
package de.dalvorio.samples.xslt;

import de.dalvorio.core.xslt.CXResultTransformException;
import de.dalvorio.core.xslt.XMLFileTransformer;
import de.dalvorio.core.xslt.XMLStreamTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Tester {

	public Tester() {
        super();
	}

    public static void main(String[] args) {
        try {
            File in1 = new File("csv_transform.xsl");
            if(!in1.exists()) {
                // Only the stylesheet is checked; if it is missing the program exits with status
                // 1, but the XML input file is not checked here.
                System.exit(1);
            }
            XMLFileTransformer csvt = new XMLFileTransformer(in1);
            File in2 = new File("Results_2_short.xml");
            File out = new File("result.csv");
            csvt.transform(in2,out);
            
            // Both input streams are closed once the block ends, even when the transform throws,
            // while System.out is left open.
            try (FileInputStream fis1 = new FileInputStream(in1);
                    FileInputStream fis2 = new FileInputStream(in2)) {
            
                XMLStreamTransformer st = new XMLStreamTransformer(fis1);
                st.transform(fis2,System.out);
                System.out.println("Ende");
            }
        } catch (CXResultTransformException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        

    }
}
