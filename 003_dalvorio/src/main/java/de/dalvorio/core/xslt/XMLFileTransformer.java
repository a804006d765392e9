package de.dalvorio.core.xslt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Transforms an XML file to a target file using a given XSL file.
 * 
 */
public class XMLFileTransformer extends XMLStreamTransformer
{
  private File xslFile;

  /**
   * xslFile is assigned only after the file opened. If it fails, the previous value stays.
   */
  public void setXslFile(File xslFile) throws CXResultTransformException {
    try {
        super.setXSLInputStream(new FileInputStream(xslFile));
    }
    catch (FileNotFoundException fnfEx) {
        throw new CXResultTransformException("TODO");
    }
    this.xslFile = xslFile;
  }

  
  /**
   * Constructs a <code>XMLFileTransformer</code> object with null XSL-file
   * 
   */
  public XMLFileTransformer() throws CXResultTransformException
  {
    // no implementation
  }


  /**
   * Constructs a <code>XMLFileTransformer</code> object.
   * 
   * @param xslFile
   *          XSL-file to transform the the original XML-document to another
   *          XML-document
   * 
   * @throws CXResultTransformException
   *           if xslFile is null or not found
   * 
   */
  public XMLFileTransformer(File xslFile) throws CXResultTransformException
  {
    // new FileInputStream(null) throws NullPointerException, mapped to 2001; a missing file maps
    // to 2002.
    try
    {
      super.setXSLInputStream(new FileInputStream(xslFile));
      this.xslFile = xslFile;
    }
    catch (FileNotFoundException ex)
    {
      throw new CXResultTransformException(2002);
    }
    catch (NullPointerException ex)
    {
      throw new CXResultTransformException(2001);
    }
  }

  /**
   * Transform the source XML-document using the defined XSL-document to the
   * target XML-document. The transformation is stored in <outputFile>.
   * 
   * @param inputFile
   *          XML-document to transform
   *
   * @param outputFile
   *          target of the transformed XML-document
   * 
   * @throws CXResultTransformException
   *           if source file, target file, xsl file is null
   * 
   */
  public void transform(File inputFile, File outputFile) throws CXResultTransformException
  {
    // The default constructor leaves xslFile null, so setXslFile must be called first. Otherwise
    // opening it throws NullPointerException, which is mapped to code 2001.
    try
    {
      if (null == inputFile || !inputFile.exists())
      {
        throw new CXResultTransformException("TODO");
      }

      if (null == outputFile)
      {
        throw new CXResultTransformException("TODO");
      }
      // The stylesheet is reopened on every call, so each transform gets a stream positioned at
      // the start.
      try (FileInputStream xslFis = new FileInputStream(xslFile))
      {
        super.setXSLInputStream(xslFis);
        // The output file is created or truncated before transforming and is not removed if the
        // transform fails.
        try (FileInputStream fis = new FileInputStream(inputFile);
            FileOutputStream fos = new FileOutputStream(outputFile))
        {
          transform(fis, fos);
        }
      }
    }
    catch (FileNotFoundException ex)
    {
      throw new CXResultTransformException(2002);
    }
    catch (NullPointerException npe)
    {
      throw new CXResultTransformException(2001);
    }
    catch (IOException ioEx)
    {
      throw new CXResultTransformException("TODO");
    }
  }

}
