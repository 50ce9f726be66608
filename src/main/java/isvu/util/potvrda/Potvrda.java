/*
 * Holds the request fields a certificate needs and fills a report template with data. Subclasses
 * load reportTemplate and xslFo, then call createXmlDataFromTemplate. That method copies the
 * template into a new document and replaces every <datasource> element with an element built by a
 * DS_ class found by name through reflection. Each data source receives this object and reads its
 * fields directly. Results are cached per key, so repeated data sources are cloned rather than
 * fetched again. Problems gathered in an error document cause a MultiLangXMLException once every
 * data source has run.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.xml.XMLServices;

import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Potvrda
{
  /**
   * reportTemplate must be loaded before createXmlDataFromTemplate runs, since its document
   * element is imported at the start of that method.
   */
  protected Document reportTemplate;
  protected Document xslFo;

  /**
   * Data sources in this package read these fields directly, for example potvrda.JMBAG, as
   * arguments to their procedures.
   */
  protected CharField JMBAG = new CharField();
  protected IntegerField sifVU = new IntegerField();
  protected CharField paralelniStudij = new CharField();
  protected IntegerField sifPotvrda = new IntegerField();
  protected CharField oznJezik = new CharField();  
  
  protected CharField ispisNepolozPredmeta = new CharField();
  protected CharField ispisPotvrdaBezPristojbe = new CharField();
  protected CharField dopunskiTekst = new CharField();     
   
  /**
   * These three fields have no initializer and stay null until a subclass assigns them.
   */
  protected IntegerField sifIzdanaPotvrda;   
  protected SmallintField ispisiNastGodine;   
  protected SmallintField nastGodinaSUpisnogLista; 

  protected IntegerField sifSvrhaPotvrde = new IntegerField();

  protected CharField oznNacIzvStudij = new CharField();  
  /**
   * EPotvrda sets this to 0 for a trial certificate and to 1 otherwise.
   */
  protected IntegerField rbrPotvrda = new IntegerField();  
  protected SmallintField akGodinaOd = new SmallintField(); 

  protected DateField datRodStud = new DateField();  
  protected CharField oznDrzavaRodStud = new CharField();  
  protected CharField postOznRodStud = new CharField();   
  protected CharField oznDrzavaIzdavanja = new CharField();  
  protected CharField postOznIzdavanja = new CharField();  


  protected abstract void loadTemplateAndXsl() throws SQLException, CustomException;

  protected abstract Document createXmlData() throws CustomException, SQLException, MultiLangXMLException;
  /**
   * Generira XSL-FO dokument potvrde.
   */
  protected abstract Document createFoXml() throws CustomException, SQLException, MultiLangXMLException;

  protected Document createXmlDataFromTemplate() throws SQLException, CustomException, MultiLangXMLException
  {
      Document xmlError = null;
      // The error document is created in the certificate language, and data sources add their
      // problem entries to it.
      xmlError = DataSourceServices.createErrorDocument(oznJezik.getString());

      Document xmlData = XMLServices.getEmptyDocument();
      // The cache maps a data source key to the first element built for it.
      Map xmlDataElementsMap = new HashMap();
      
      // mape koje datasourceovi pune pri obradi neopisanih i nepoznatih vrijednosti
      Map notDescribedValuesHashMap = new HashMap();
      Map unknownValuesHashMap = new HashMap();
      Map tablesHashMap = new HashMap();
      Map columnsHashMap = new HashMap();
      Map padezHashMap = new HashMap();
      
      //import template document element in xmlData
      Element copyDocumentElement = (Element) xmlData.importNode(reportTemplate.getDocumentElement(), true);

      //add document subtree to xmlData
      xmlData.appendChild(copyDocumentElement);

      //lets process every datasource element one by one
      //HashMap keeps different datasources (using datasource.getKey() key for different
      //datasources.

      NodeList reportTemplateNodeList0 = xmlData.getDocumentElement().getElementsByTagName("datasource");

      // kopija liste jer se elementi zamjenjuju tijekom obrade
      ArrayList reportTemplateNodeList = new ArrayList(reportTemplateNodeList0.getLength());

      // The NodeList from getElementsByTagName is live, so it is copied first. With two datasource
      // elements, replacing the first would shrink the live list to one, and index 1 would then
      // miss the second.
      for (int i = 0; i < reportTemplateNodeList0.getLength(); i++)
        reportTemplateNodeList.add(reportTemplateNodeList0.item(i));

      for (int i = 0; i < reportTemplateNodeList.size(); i++)
      {
        Element datasourceElement = (Element) reportTemplateNodeList.get(i);

        // A new data source object is built for every element, even when its key is already
        // cached, because the key comes from the instance.
        StudomatDataSource ds = getDataSource(datasourceElement);

        String key = ds.getKey();

        Element xmlDataElement = (Element) xmlDataElementsMap.get(key);

        if (xmlDataElement == null)
        {
          // Only the first occurrence of a key queries the database; the shared maps and xmlError
          // collect problems across all data sources.
          xmlDataElement = ds.getDataElement(datasourceElement, xmlData, notDescribedValuesHashMap, unknownValuesHashMap, tablesHashMap,
                                             columnsHashMap, padezHashMap, xmlError, this);

          xmlDataElementsMap.put(key, xmlDataElement);
        }
        else
        {
          // ako je element za danu potvrdu vec dohvacen, samo se napravi duplikat - umjesto
          // ponovnog dohvaćanja.
          xmlDataElement = (Element) xmlDataElement.cloneNode(true);
        }

        // u reportTemplate <datasource> zamijeniti sa dohvacenim xml data elementima
        Node parent = datasourceElement.getParentNode();

        // The replacement was created in xmlData, so it can be inserted directly, and the
        // <datasource> element is removed from the tree.
        parent.replaceChild(xmlDataElement, datasourceElement);
      }

      // ako postoji error document, vrati exception
      if (xmlError.getDocumentElement().hasChildNodes())
      {
        // The throw happens only after every data source has run, so the exception carries every
        // collected problem, and the partly filled xmlData is discarded.
        throw new MultiLangXMLException(xmlError);
      }

      return xmlData;
  }

  private static final String DATASOURCE_TAG = "datasource";

  /**
   * Dohvat klase koja konstruira pripadni XML za zadanu potvrdu s obzirom
   * na <datasourceElement>.
   * @param datasourceElement &lt;datasource name="...."/&gt;, sve klase datasourceElementa
   * se nalaze u paketu isvu.util.potvrda pod imenom DS_foo, gdje je foo
   * StudomatDataSource.getDatasourceName(datasourceElement)
   * @throws CustomException
   */
  protected StudomatDataSource getDataSource(Element datasourceElement) throws CustomException
  {    
    // Throws CustomException when the name attribute is missing or empty.
    String datasourceName = StudomatDataSource.getDatasourceName(datasourceElement);
    // For example, name="zagOrgJed" resolves to isvu.util.potvrda.DS_zagOrgJed.
    String className = "isvu.util.potvrda.DS_" + datasourceName;
    StudomatDataSource ds = null;

    try
    {
      Class dsClass = Class.forName(className);
      // The class must declare a public constructor that takes exactly one Element, since
      // getConstructor finds only public constructors.
      Constructor dsConstructor = dsClass.getConstructor(new Class[] { Element.class });

      // Any exception thrown inside the constructor, such as CustomException from
      // setMembersFromAttributeValues, arrives wrapped in InvocationTargetException.
      ds = (StudomatDataSource) dsConstructor.newInstance(new Object[] { datasourceElement });
    }
    catch (NoSuchMethodException e)
    {
      throw new CustomException("Datasource - requested constructor not found " + "[" + className + "]" + e.toString());
    }
    catch (ClassNotFoundException e)
    {
      throw new CustomException("Datasource - requested class not found " + "[" + className + "]" + e.toString());
    }
    catch (InstantiationException e)
    {
      throw new CustomException("Datasource - instatiation problem " + "[" + className + "]" + e.toString());
    }
    catch (IllegalAccessException e)
    {
      throw new CustomException("Datasource - illegal access " + "[" + className + "]" + e.toString());
    }
    catch (InvocationTargetException e)
    {
      throw new CustomException("Datasource - construction of abstract class attempted " + "[" + className + "]" + e.toString());
    }

    if (ds == null)
    {
      throw new CustomException("Ne postoji datasource element pod imenom " + datasourceName);
    }

    return ds;
  }
}
