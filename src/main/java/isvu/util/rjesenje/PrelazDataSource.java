package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Apstraktna klasa koja služi kao osnovica za implementaciju datoteka
 * s uputama za generiranje informacijskih jedinica.
 */

public abstract class PrelazDataSource  {

  // naziv zapisa definiranog u datoteci s uputama za generiranje informacijskih jedinica
  protected String datasourceName;

  // osnovicna inicijalizacija komponenti
  protected PrelazDataSource(String datasourceName) throws CustomException {
    // Read only through getDatasourceName; not changed after construction in this class.
    this.datasourceName = datasourceName;
  }

  /**
   * Stvara element i pridruzene podelemente za pojedino predmetno polje template-a.
   *
   * @param   report                     izlazni XML dokument koji sadrzi razlucene lokalizirane
   *                                     podatke generirane formule
   * @param   notDescribedValuesHashMap  Map objekt koji cuva sve neopisane vrijednosti
   * @param   unknownValuesHashMap       Map objekt koji cuva sve nepoznate vrijednosti
   * @param   tablesHashMap              Map objekt koji cuva sve nazine (rjecnicke i lokacijske) tablica
   * @param   columnsHashMap             Map objekt koji cuva sve nazine (rjecnicke i lokacijske) stupaca
   * @param   padezHashMap               Map objekt koji cuva oznake padeza
   * @param   xmlError                   XML dokument koji cuva informacije o greskama tijekom generiranja
   *                                     komponente iz datoteke koja opisuje lokalizatorske jedinice
   *                                     (iniciran praznim elementom "errors")
   * @return  element datasource elementa relevantan za lokaliziranu verziju
   * @throws  SQLException                 ako se pojavi greska u komunikaciji s bazom
   * @throws  CustomException              ako se pojavi prekid u izvodenju komponenti
   */

  protected abstract Element getDataElement(Document report,
                                            Map notDescribedValuesHashMap,
                                            Map unknownValuesHashMap,
                                            Map tablesHashMap,
                                            Map columnsHashMap,
                                            Map padezHashMap,
                                            Document xmlError)
                             throws SQLException, CustomException;


  /**
   * Vraca naziv zapisa zadan pri instanciranju; predani element se ne koristi.
   *
   * @param   datasourceElement   XML element s informacijom o potrebnom datasourceu
   * @return  naziv zapisa
   */

  protected String getDatasourceName(Element datasourceElement) throws CustomException {

    // The argument is never read, so every element, including null, gives the name passed to the
    // constructor.
    return (datasourceName);
  }
}
