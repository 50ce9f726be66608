/*
 * Builds a PDF exam list for one subject and exam term and returns it as a temporary file. It
 * reads the subject's grade codes and the students' exam records from the database, then sizes the
 * table columns to fit the page in up to four narrowing steps, and finally writes a table with one
 * row per student. The desktop path loads fonts from the application directory, runs the build in
 * a background job and opens the file in a browser. The web path takes its fonts and database
 * connection from the caller. Both paths set the format fields that getFileReport reads, and a
 * page event draws the footer on every page.
 */
package isvu.util.ispit;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.SplitCharacter;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfChunk;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import hr.fer.zpm.app.standalone.AppPropertyManager;
import hr.fer.zpm.app.standalone.gui.dialog.LongJobDialog;
import hr.fer.zpm.app.standalone.gui.dialog.LongJobThread;
import hr.fer.zpm.app.standalone.gui.frame.ClassicFormFrame;
import hr.fer.zpm.app.standalone.gui.util.OSCall;
import hr.fer.zpm.app.standalone.gui.util.PrintProperties;
import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ParamVUWrapper;
import isvu.db.wrapper.basic.StudVUOPWrapper;
import isvu.db.wrapper.ispit.IspitWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Izrada PDF ispitne liste za zadani predmet i ispitni rok.
 */

public class IspitnaListaFiksnaReport implements PrintProperties {
  // Static -------------------------------------------------------------
  private static String appSpecificPdfGridReportClassName = null;
  /**
   * Used to build the font file paths under the application directory in setDefaultFonts.
   */
  private static String FILE_SEPARATOR = System.getProperty("file.separator");

  private final String
      TITLE_TEXT_PROPERTY = "titleText";

  // properties that determine how a pdf is made ------------------------
  protected BaseFont
      helvetica,
      helveticaBold;

  /**
   * setDefaultFonts builds these on the desktop path, and the caller passes them in on the web
   * path. tableFont renders data cells and row numbers, and headerFont renders column headers. All
   * width measuring uses helvetica.
   */
  private Font
      tableFont,
      headerFont;
  /**
   * getFileReport recomputes this from paperSize and paperOrientation on every run.
   */
  protected Rectangle
      pageSize = null;

  /**
   * Sizes in points. Both entry points overwrite them with 12 and 10 before building.
   * tableFontSize also drives the cell paddings.
   */
  private int
      tableFontSize = 10,
      headerFontSize = 10;
  /**
   * When true, column 0 of the PDF table holds the row number, so PDF column j shows fields[j-1],
   * columnHeader[j-1] and columnAlign[j-1].
   */
  private boolean
      needRbr = false;

  /**
   * Only previewForDesktop reads this, to get the dialog owner. The six-argument constructor
   * leaves it null, which suits getIspitnaListaForWeb.
   */
  protected ClassicFormFrame
      frame;
  /**
   * A new Document is created for each getFileReport call. printPageHeader and the footer code
   * read its margins.
   */
  protected Document
      document;

  /**
   * getFileReport compares paperSize and paperOrientation against exact literal texts. It parses
   * printRbr with Boolean.valueOf, so any text other than "true" (ignoring case) turns row numbers
   * off. tekstNaslova is the title printed as the first header line.
   */
  private String
      paperSize,
      paperOrientation,
      fontSize,
      tableFontName,
      printRbr,
      initialTitle,
      tekstNaslova;

  /**
   * sifPred, datumRok and oznVrstaRok filter the exam query. kratPred and nazPred only feed the
   * page header.
   */
  private IntegerField
      sifPred;
  private CharField
      kratPred,
      nazPred;
  private DateField
      datumRok;
  private CharField
      oznVrstaRok;
  // constructor ---------------------------------------------------------

  public IspitnaListaFiksnaReport(String naslov, IntegerField sifPred, CharField kratPred,
                                  CharField nazPred, DateField datumRok, CharField oznVrstaRok,
                                  ClassicFormFrame parentFrame) {
    // Only the field wrapper references are stored, so their contents are read when the report is
    // built, not when it is constructed.
    tekstNaslova = naslov;
    this.sifPred = sifPred;
    this.kratPred = kratPred;
    this.nazPred = nazPred;
    this.datumRok = datumRok;
    this.oznVrstaRok = oznVrstaRok;
    frame = parentFrame;
  }


  public IspitnaListaFiksnaReport(String naslov, IntegerField sifPred, CharField kratPred,
                                  CharField nazPred, DateField datumRok, CharField oznVrstaRok) {
    // Passes a null frame, which fits only the web path.
    this(naslov, sifPred, kratPred, nazPred, datumRok, oznVrstaRok, null);
  }

  // initialization methods ------------------------------------------------


  public void setInitialTitle(String initialTitle) {
    this.initialTitle = initialTitle;
  }

  private String getInitialTitle() {
    return initialTitle;
  }


  // when preview button is clicked in gui mode

  public void previewForDesktop() throws CustomException {
    // isWeb false leaves the wrappers' default table select names in the queries.
    final boolean isWeb = false;
    // Fixed settings: A4 landscape, a Times table font at 12 pt, headers at 10 pt, and row numbers
    // on.
    paperSize = "A4 (210x297mm)";
    paperOrientation = "Polo\u017eena (landscape)";
    tableFontSize = 12;
    headerFontSize = 10;
    tableFontName = "Times";
    printRbr = "true";

    // to avoid the freezing of entire gui from here on time-consuming operation:
    LongJobThread job = new LongJobThread() {
      // Fonts are loaded inside the job, so font file reads and the whole report build run off the
      // GUI thread. On failure, the result is set to -1 with the exception as the result object.
      // super.run() runs in both cases.
      public void run() {
        try {
          setDefaultFonts();
          OSCall.startBrowser(getFileReport(isWeb).getAbsolutePath());
        }
        catch (CustomException e) {
          dialog.setResult(-1);
          dialog.setResultObject(e);
        }
        super.run();
      }
    };

    // The anonymous subclass empties messageOK, so a successful build only opens the browser and
    // shows no message.
    LongJobDialog d = new LongJobDialog(frame.getMainFrame(),
                                        frame,
                                        "Izrada izvje\u0161taja",
                                        null,
                                        0) {
      // no message is displayed when the job finishes
      public void messageOK() {
      }
    };
    d.setJob(job);
    d.startJob();
  }

  /**
   * Web entry point. It needs no frame and no font files, and returns the same temporary PDF that
   * the desktop path opens.
   */
  public File getIspitnaListaForWeb(DatabaseToolkit toolkit, Connection connection,
                                    BaseFont helvetica, BaseFont helveticaBold,
                                    Font tableFont, Font headerFont) throws CustomException {
    // The later DbStatement and DbCursor calls receive no connection, so these defaults must be
    // set before getFileReport runs any query.
    DbManager.setDefaultToolkit(toolkit);
    DbManager.setDefaultConnection(connection);
    // isWeb true makes getFileReport call setTableSelectName on the paramVU, ispit and studVUOP
    // wrappers before their table names are placed into the queries.
    final boolean isWeb = true;
    //set report properties
    paperSize = "A4 (210x297mm)";
    paperOrientation = "Polo\u017eena (landscape)";
    tableFontSize = 12;
    headerFontSize = 10;
    tableFontName = "Times";
    printRbr = "true";
    //set fonts
    this.helvetica = helvetica;
    this.helveticaBold = helveticaBold;
    this.tableFont = tableFont;
    this.headerFont = headerFont;

    return getFileReport(isWeb);
  }

  /**
   * Postavlja default fontove za desktop aplikaciju (iz direktorija fopFont).
   */

  private void setDefaultFonts() throws CustomException {
    // Each font is embedded with IDENTITY_H encoding. Any failure becomes a CustomException with a
    // fixed message, and the original exception text is dropped.
    try {
      helvetica = BaseFont.createFont(AppPropertyManager.getApplicationDir()
                                      + FILE_SEPARATOR + "fopFont" + FILE_SEPARATOR + "arial.ttf",
                                      BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

      helveticaBold = BaseFont.createFont(AppPropertyManager.getApplicationDir()
                                          + FILE_SEPARATOR + "fopFont" + FILE_SEPARATOR + "arialbd.ttf",
                                          BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

    } catch (Exception e) {
      throw new CustomException("Itext: neuspjela inicijalizacija Helvetica fonta.");
    }

    // tableFontName must not be null here. "Times" loads times.ttf, and any other value reuses
    // helvetica (arial.ttf) at tableFontSize.
    if (tableFontName.equals("Times")) {
      try {
        tableFont = new Font(BaseFont.createFont(AppPropertyManager.getApplicationDir()
          + FILE_SEPARATOR + "fopFont" + FILE_SEPARATOR + "times.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED), tableFontSize);
      } catch (Exception e) {
        throw new CustomException("Itext: neuspjela inicijalizacija Times fonta.");
      }

    }
    else {
      tableFont = new Font(helvetica, tableFontSize);
    }

    try {
      // The header font is loaded from arial.ttf as a separate BaseFont, sized with
      // headerFontSize.
      headerFont = new Font(BaseFont.createFont(AppPropertyManager.getApplicationDir()
          + FILE_SEPARATOR + "fopFont" + FILE_SEPARATOR + "arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED), headerFontSize);
    } catch (Exception e) {
      throw new CustomException("Itext: neuspjela inicijalizacija Times_BOLD fonta.");
    }

  }


  // main method -------------------------------------------------------------

  protected File getFileReport(boolean isWeb) throws CustomException {
    // Any paperSize other than the exact A4 text gives A3. Only the exact landscape text rotates
    // the page, for example A4 becomes 842 x 595 points.
    if (paperSize.equals("A4 (210x297mm)")) {
      pageSize = PageSize.A4;
    }
    else {
      pageSize = PageSize.A3;
    }
    if (paperOrientation.equals("Polo\u017eena (landscape)")) {
      pageSize = pageSize.rotate();
    }

    needRbr = Boolean.valueOf(printRbr).booleanValue();


    // Margins come from the overridable getters, by default 20, 20, 40 and 60 points. The 60-point
    // bottom margin leaves room for the footer, which is drawn below document.bottom().
    document = new Document(pageSize, getLeftMargin(), getRightMargin(), getTopMargin(),
                             getBottomMargin() );

    File pdfTempFile = null;
    String
        pdfTempFileName = null;
    try {
      try {
        // The file is deleted only when the JVM exits, so it stays available for the browser or
        // the web caller after this method returns.
        pdfTempFile = File.createTempFile("preview", ".pdf");
        pdfTempFileName = pdfTempFile.getAbsolutePath();
        // deleted on JVM exit
        pdfTempFile.deleteOnExit();
      }
      catch (IOException io) {
        throw new CustomException(
            "Za vrijeme otvaranja pdf dokumenta dogodila se nepredvi\u0111ena pogre\u0161ka: \n" +
            io.getMessage());
      }

      // The page event must be registered before document.open(), so that onOpenDocument runs and
      // creates the total-pages template before any page ends.
      PdfWriter writer = PdfWriter.getInstance(document,
          new FileOutputStream(pdfTempFile));

      writer.setPageEvent(getFooterEventHelper());

      document.addSubject(getPdfSubject());
      document.addCreator(getPdfCreator());
      document.addAuthor(getPdfAuthor());

      // Content can be added only after open. printPageHeader runs once here, so the title lines
      // appear only on the first page, while the table header row repeats on every page.
      document.open();
      printPageHeader();

      // One header cell is reused for every header column. With tableFontSize 12, the left and
      // right padding are 12/4F = 3 points, and the top and bottom padding are 12/2 = 6 points by
      // integer division.
      PdfPCell
        headerCell = new PdfPCell();
        headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        float paddingLeft = this.tableFontSize/4F;
        headerCell.setPaddingLeft(paddingLeft);
        float paddingRight =  this.tableFontSize/4F;
        headerCell.setPaddingRight(paddingRight);
        headerCell.setGrayFill(getHeaderGrayFill());
        float paddingBottom = this.tableFontSize/2;
        headerCell.setPaddingBottom(paddingBottom);
        float paddingTop = this.tableFontSize/2;
        headerCell.setPaddingTop(paddingTop);
      // sifVU of the subject

      IntegerField sifVU = new IntegerField();
      // Looks up the subject's sifVU, which is needed for the grade query and for the teacher name
      // procedure.
      String upitVU = "SELECT sifVU FROM pred WHERE sifPred = " + this.sifPred.getQuotedFormatted();
      DbStatement.executeSelectIntoAndRelease(upitVU, new WrapperField[]{sifVU});

      // grades of that sifVU
      ParamVUWrapper
          paramVUWrapper = new ParamVUWrapper();
      if (isWeb) {paramVUWrapper.setTableSelectName("");}

      // Each result row links a grade code (sifOcjena) and its short text (kratOcjena) to a
      // sifOcjenaIz. The rows are limited to the grade type that paramVU sets for this sifVU.
      String upitOcjena =
          "SELECT ocjena.sifOcjena, ocjena.kratOcjena, ocjenaUOcjena.sifOcjenaIz " +
          " FROM ocjena, " + paramVUWrapper.getTableSelectName() + " paramVU, ocjenaUOcjena" +
          " WHERE " +
          "ocjena.oznVrstaOcjena = paramVU.oznvrstaOcjena  " +
          " AND ocjena.sifOcjena = ocjenaUOcjena.sifOcjenaU  " +
          " AND paramVU.sifVU = " + sifVU.getQuotedFormatted();
      WrapperField
          oznOcjena = new SmallintField(),
          kratOcjena = new CharField(),
          oznOcjenaIz = new SmallintField();
      DbCursor
        cursor = new DbCursor();
      cursor.openAndRelease(upitOcjena, new WrapperField[] {oznOcjena, kratOcjena, oznOcjenaIz});
      int
        countOcjena = cursor.getRowCount();
      // fetchAbsolute is 1-based, so row i of tablica comes from cursor row i+1. vratiKratOcjena
      // later searches this table.
      String
          tablica[][] = new String[countOcjena][3];  // rows: {sifOcjena, kratOcjena, sifOcjenaIz}
      for (int i = 0; i < countOcjena; i++) {
        cursor.fetchAbsolute(i+1);
        tablica[i][0] = oznOcjena.getFormatted();
        tablica[i][1] = kratOcjena.getFormatted();
        tablica[i][2] = oznOcjenaIz.getFormatted();
      }

      IspitWrapper ispitWrapper = new IspitWrapper();
      if (isWeb) {ispitWrapper.setTableSelectName("");}
      // The eleven selected columns must stay in the same order as the fields array. Appending ||
      // '' turns the grade codes into text. The ORDER BY on surname, name and JMBAG fixes the row
      // order and therefore the printed row numbers.
      String upit = " SELECT ispit.jmbag, studVUOP.mbrStudStari, TRIM(studOP.prezStud) || ', ' || TRIM(studOP.imeStud), " +
              "ispit.rbrIzlaz, TRIM(getOslobDioIspit(ispit.sifPred, ispit.JMBAG, ispit.datumRok)), " +
              "ispit.sifOcjenaPismeni || '', TRIM(ispit.oznDjelPismeni), ispit.datumIspit, " +
              "ispit.sifOcjenaUsmeni || '', TRIM(ispit.oznDjelUsmeni), getOcjenaOslobDioIspit(ispit.sifPred, ispit.JMBAG, ispit.datumRok) || ''";
      StudVUOPWrapper studVUOPWrapper = new StudVUOPWrapper();
      if (isWeb) {studVUOPWrapper.setTableSelectName("");}
      upit = upit + " FROM " + ispitWrapper.getTableSelectName() + " ispit, studOP," +
          " " + studVUOPWrapper.getTableSelectName() + " studVUOP" +
          " WHERE ispit.JMBAG = studOP.JMBAG AND studOP.JMBAG = studVUOP.JMBAG" +
          " AND studVUOP.sifVU = ispit.sifVU AND ispit.sifPred = " +  this.sifPred.getQuotedFormatted() +
          "    AND ispit.datumRok = " + this.datumRok.getQuotedFormatted() +
          "    AND ispit.oznVrstaRok = " +this.oznVrstaRok.getQuotedFormatted() +
          " ORDER BY studOP.prezStud, studOP.imeStud, ispit.jmbag; ";
      CharField
          jmbag = new CharField(),
          mbrStudStari = new CharField(),
          imeStud = new CharField();
          SmallintField
          rbrIzlaz = new SmallintField();
          CharField
          oslobIspit = new CharField(),
          ocjenaP = new CharField(),
          nastavnikTitulaP = new CharField();
          DateField
          datumIspit = new DateField();
          CharField
          ocjenaU = new CharField(),
          nastavnikTitulaU = new CharField(),
          ocjenaOslob = new CharField();

      // The first ten entries line up one by one with columnHeader, minColumnString and
      // columnAlign. The eleventh, ocjenaOslob, is never its own column.
      WrapperField[] fields = {
        jmbag, mbrStudStari, imeStud, rbrIzlaz, oslobIspit, ocjenaP, nastavnikTitulaP,  datumIspit, ocjenaU, nastavnikTitulaU,
                              ocjenaOslob
      };

      CharField osobaTitula = new CharField();
      // Caches teacher code to name-with-title, so getOsobaTitula runs only once per distinct
      // code. The written (P) and oral (U) teacher codes share this one map.
      HashMap map = new HashMap();
      String upitOsoba = "";
      cursor = new DbCursor();
      cursor.openAndRelease(upit, fields);
      int rowcount = cursor.getRowCount();
      // map: teacher code -> name with title (getOsobaTitula)
      for (int i = 0; i < rowcount; i++) {
        cursor.fetchAbsolute(i+1);
        // osobaTitula is reused for every lookup. Its value is copied into the map as a string
        // right after each call. Written-exam names are stored as returned, while oral-exam names
        // are trimmed.
        if (!nastavnikTitulaP.isNull())
        {
          upitOsoba = "EXECUTE PROCEDURE getOsobaTitula(" + nastavnikTitulaP.getQuotedFormatted() + ", " +
                        sifVU.getQuotedFormatted() + ", 0, 0)";
          if (!map.containsKey(nastavnikTitulaP.getFormatted()))
          {
            DbStatement.executeSelectIntoAndRelease(upitOsoba, new WrapperField[]{osobaTitula});
            map.put(nastavnikTitulaP.getFormatted(), osobaTitula.getFormatted());
          }
        }
        if (!nastavnikTitulaU.isNull())
        {
          upitOsoba = "EXECUTE PROCEDURE getOsobaTitula(" + nastavnikTitulaU.getQuotedFormatted() + ", " +
                        sifVU.getQuotedFormatted() + ", 0, 0)";
          if (!map.containsKey(nastavnikTitulaU.getFormatted()))
          {
            DbStatement.executeSelectIntoAndRelease(upitOsoba, new WrapperField[]{osobaTitula});
            map.put(nastavnikTitulaU.getFormatted(), osobaTitula.getFormatted().trim());
          }
        }
      }



      // the last field (ocjenaOslob) is not a column of its own, it is appended to oslobIspit
      int columnCount = fields.length - 1;

      // minColumnString gives short header texts whose bold width sets the lower limit in step 2.
      // The trailing spaces in the Ocjena and Ispitivač headers count in getWidthPoint, which
      // makes those columns' measured header widths larger.
      String[] minColumnString = {"JMBAG", "Lokalni", "Prezime", "Rbr.", "P/U",  "Pismeni", "Ispravlja\u010d",  "Datum",  "Ocjena",  "Ispitiva\u010d"};
      String[] columnHeader = {"JMBAG", "Lokalni mbr.", "Prezime, ime", "Rbr. izl.", "P/U",  "Pismeni", "Ispravlja\u010d",  "Datum usm.",  "Ocjena          ",  "Ispitiva\u010d                  "}
      ;
      int
          columnAlign[] = {Element.ALIGN_LEFT, Element.ALIGN_LEFT, Element.ALIGN_LEFT, Element.ALIGN_LEFT,
          Element.ALIGN_CENTER, Element.ALIGN_CENTER, Element.ALIGN_LEFT, Element.ALIGN_LEFT, Element.ALIGN_CENTER,
          Element.ALIGN_LEFT};
      String min = "Minim";
      // extra leading column with the row number
      if (needRbr) {
        // There are 10 displayed columns, or 11 with the row-number column.
        columnCount++;
      }
      PdfPCell
          pdfCells[] = new PdfPCell[columnCount];

      //the padding is specified in points (1/72 inch)
      paddingBottom = (2 * tableFontSize) / 3;
      // Data cells use more vertical padding than header cells: with tableFontSize 12, (2*12)/3 =
      // 8 points by integer division, against 6 points in the header.
      paddingTop = (2 * tableFontSize) / 3;

      //row number cell

      if (needRbr) {
        pdfCells[0] = new PdfPCell();
        pdfCells[0].setPaddingBottom(paddingBottom);
        pdfCells[0].setPaddingTop(paddingTop);
        pdfCells[0].setPaddingLeft(paddingLeft);
        pdfCells[0].setPaddingRight(paddingRight);
        pdfCells[0].setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The row-number cell uses the header gray, so it reads as a label column.
        pdfCells[0].setGrayFill(getHeaderGrayFill() );

      }
      //all other cells
      for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
        // Each PDF column gets one cell template. The output loop replaces its phrase for every
        // row before adding it.
        pdfCells[j] = new PdfPCell();
        pdfCells[j].setPaddingBottom(paddingBottom);
        pdfCells[j].setPaddingTop(paddingTop);
        pdfCells[j].setPaddingLeft(paddingLeft);
        pdfCells[j].setPaddingRight(paddingRight);
        pdfCells[j].setHorizontalAlignment(columnAlign[needRbr ? j-1 : j]);
      }

      // Nominal screen widths: 50 for the row number and 500 for each other column, for a total of
      // 50 + 10*500 = 5050. Step 3 compares paper shares against these shares.
      int
          colWidthsMonitor[] = new int[columnCount],
          totalFormWidth = 0;

      if (needRbr) {
        totalFormWidth = 50;
        colWidthsMonitor[0] = 50;
      }

      for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
        colWidthsMonitor[j] = 500;
        totalFormWidth += colWidthsMonitor[j];
      }

      float []
          colWidthsHeader = new float[columnCount],
          colMaxWidthsData = new float[columnCount],
           finalColWidths = new float[columnCount];
      // header widths and maximal data widths per column
      if (needRbr) {
          // All header and data widths are measured with helvetica at tableFontSize, whatever font
          // the cells are printed in.
          colWidthsHeader[0]  = helvetica.getWidthPoint("Rbr." , tableFontSize);
      }
      for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
        String txt = columnHeader[needRbr ? j-1 : j];
        colWidthsHeader[j] = helvetica.getWidthPoint(txt , tableFontSize);
      }
      for (int j = 0; j < columnCount; j++) {
        colMaxWidthsData[j] = 0f;
      }
      if (needRbr) {
          // The row-number column only needs the width of the largest number. For example, 125
          // rows measures the text "125.".
          String txt = Integer.toString(cursor.getRowCount())+".";
        colMaxWidthsData[0] = helvetica.getWidthPoint(txt , tableFontSize);
      }

      // Measuring pass. For each row, it swaps teacher codes for names from the map and appends
      // the exemption grade in parentheses to oslobIspit. It then records each displayed column's
      // widest value. Grades are measured as codes here, because the conversion to kratOcjena
      // happens only in the output loop.
      for (int i = 0; i < cursor.getRowCount(); i++) {
        cursor.fetchAbsolute(i+1);
        if (!nastavnikTitulaP.isNull())
        {
           nastavnikTitulaP.setValue(map.get(nastavnikTitulaP.getFormatted()));
        }
        if (!nastavnikTitulaU.isNull())
        {
          nastavnikTitulaU.setValue(map.get(nastavnikTitulaU.getFormatted()));
        }
        if (!oslobIspit.isNull() && !oslobIspit.getFormatted().equals(""))
        {
          String tmp = oslobIspit.getFormatted();
          oslobIspit.setString(tmp + " (" + ocjenaOslob.getFormatted() + ")");
        }
        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
          String txt = fields[needRbr ? j-1 : j].getFormatted();
          float w = helvetica.getWidthPoint(txt , tableFontSize);
          if (colMaxWidthsData[j] < w) {
            colMaxWidthsData[j] = w;
          }
        }
      }

      // The printable width between the margins. For A4 landscape with the default margins, this
      // is 842 - 20 - 20 = 802 points.
      float
          availableWidth = document.right() - document.left();

       //1) each column as wide as its header or its widest value
      System.out.println("Su\u017eavanje tablice: korak 1.");
        // Step 1: each column starts at the larger of its header width and its widest value. If
        // the total fits, none of the later steps change anything.
        for (int j = 0; j < columnCount; j++) {
          finalColWidths[j] = Math.max(colWidthsHeader[j], colMaxWidthsData[j]);
        }
        // For 11 columns with 3-point side padding, the fixed overhead is 11*(3+3+1) + 2 = 79
        // points on top of the column widths.
        float needTotalWidth = computeTotalTableWidthNeeded(columnCount, paddingLeft, paddingRight, finalColWidths);
       boolean tableOK = (needTotalWidth <= availableWidth);

      //2) narrow the columns whose header is wider than their data
      if (!tableOK) {
          // Step 2 narrows only the columns whose header is wider than their data. The widths from
          // step 1 are saved first, so step 2 can tell which columns it narrowed.
          System.out.println("Su\u017eavanje tablice: korak 2.");
        float [] saveFinalColWidths = new float[columnCount];
        for (int j = 0; j < columnCount; j++) {
          saveFinalColWidths[j] = finalColWidths[j];
        }

        for (int j = 0; j < columnCount; j++) {
          finalColWidths[j] = Math.max(colWidthsHeader[j], colMaxWidthsData[j]);
        }
        float minReqColTextWidth = helvetica.getWidthPoint("MMM" , tableFontSize);

        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
            minReqColTextWidth  =  helveticaBold.getWidthPoint(minColumnString[needRbr ? j-1 : j] , headerFontSize);
            if (colWidthsHeader[j] > colMaxWidthsData[j]) {
                  // If the data reaches at least 80% of the header width, the header width stays.
                  // For example, a header of 80 and data of 70 keeps 80. Otherwise the header is
                  // divided by the header/data ratio, capped at 4, and never goes below the short
                  // header's width. For example, a header of 80 and data of 10 gives ratio 8,
                  // capped to 4, so the width becomes 20. An empty column (data width 0) gives an
                  // infinite ratio that is also capped to 4.
                  if (colWidthsHeader[j] * 0.80f < colMaxWidthsData[j] ) {
                       finalColWidths[j] = colWidthsHeader[j];
                  }
                  else {
                       float omjer = colWidthsHeader[j] / colMaxWidthsData[j];
                       omjer = Math.min(4, omjer);
                       finalColWidths[j] = Math.max(minReqColTextWidth, colWidthsHeader[j]/ omjer);
                  }
             }
        }
        needTotalWidth = computeTotalTableWidthNeeded(columnCount, paddingLeft, paddingRight, finalColWidths);
        tableOK = (needTotalWidth < availableWidth);
        if (tableOK) {
            // spare width goes back to the narrowed columns, in proportion to their width
            float zaVratiti = availableWidth - needTotalWidth;
            // The spare width is shared among the narrowed columns in proportion to their new
            // width. For example, 30 spare points split over narrowed columns of 20 and 40 adds 10
            // and 20. The total then equals availableWidth exactly.
            float ukupnaSirinaSkracenihKolona = 0f;
            for (int j = 0; j < columnCount; j++) {
                if (finalColWidths[j] < saveFinalColWidths[j]) {
                  ukupnaSirinaSkracenihKolona += finalColWidths[j];
               }
            }
            for (int j = 0; j < columnCount; j++) {
               if (finalColWidths[j] < saveFinalColWidths[j]) {
                   float udioPovrata = finalColWidths[j] / ukupnaSirinaSkracenihKolona;
                   finalColWidths[j] += udioPovrata * zaVratiti;
               }
            }
            needTotalWidth = availableWidth;
        }
      }

    //3) narrow the columns whose share on paper is much larger than their share on screen
    if (needTotalWidth > availableWidth) {
        // Step 3 runs only if the table is still too wide. A column whose paper share, reduced by
        // 20%, still exceeds its screen share (about 500/5050 = 0.099) is cut to its widest data
        // times screen share / paper share. For example, a column taking 0.2 of the paper gives
        // 0.16 > 0.099, so it becomes its data width times 0.099/0.2. The row-number column is
        // never cut here.
        System.out.println("Su\u017eavanje tablice: korak 3.");
        float [] saveFinalColWidths = new float[columnCount];
        for (int j = 0; j < columnCount; j++) {
          saveFinalColWidths[j] = finalColWidths[j];
        }
        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
           float
               udioKoloneNaEkranu = (float) colWidthsMonitor[j] / (float) totalFormWidth,
               udioKoloneNaPapiru = finalColWidths[j] / needTotalWidth;
           if (0.80 * udioKoloneNaPapiru > udioKoloneNaEkranu) {
               finalColWidths[j] = colMaxWidthsData[j]*udioKoloneNaEkranu/udioKoloneNaPapiru;
           }
        }
        needTotalWidth = computeTotalTableWidthNeeded(columnCount, paddingLeft,  paddingRight, finalColWidths);
        if (needTotalWidth < availableWidth) {
            // spare width goes back to the narrowed columns, in proportion to their width
            float zaVratiti = availableWidth - needTotalWidth;
            // As in step 2, any width freed beyond what is needed goes back to the columns cut in
            // this step, in proportion to their width.
            float ukupnaSirinaSkracenihKolona = 0f;
            for (int j = 0; j < columnCount; j++) {
                if (finalColWidths[j] < saveFinalColWidths[j])
                   ukupnaSirinaSkracenihKolona += finalColWidths[j];
            }
            for (int j = 0; j < columnCount; j++) {
               if (finalColWidths[j] < saveFinalColWidths[j]) {
                   float udioPovrata = finalColWidths[j] / ukupnaSirinaSkracenihKolona;
                   finalColWidths[j] += udioPovrata * zaVratiti;
               }
            }
            needTotalWidth = availableWidth;
        }
    }
    //4) cut the overflow from the columns wider than the minimum, in proportion to their width
    if (needTotalWidth > availableWidth) {
        // Step 4 takes the remaining overflow from every column wider than "MM", in proportion to
        // its share of those columns' total. For example, an overflow of 50 over shrinkable
        // columns totalling 500 takes 10 from a column of 100.
        System.out.println("Su\u017eavanje tablice: korak 4.");
        float     minReqColTextWidth = helvetica.getWidthPoint("MM" , headerFontSize);
        float visak = needTotalWidth - availableWidth;
        float ukupnaDuljinaSmanjivihKolona = 0f;
        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
          if (finalColWidths[j] > minReqColTextWidth) {
              ukupnaDuljinaSmanjivihKolona += finalColWidths[j];
            }
        }
        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
           float udioKolone = finalColWidths[j] / ukupnaDuljinaSmanjivihKolona;
           if (finalColWidths[j] > minReqColTextWidth) {
              finalColWidths[j] -= visak*udioKolone;
            }
        }
        needTotalWidth = computeTotalTableWidthNeeded(columnCount, paddingLeft, paddingRight, finalColWidths);
    }


      // relative column widths for the pdf table
      float
          tableWidthPercentage = 100.0f;
      // Each relative width is the column text width plus padding and a 1-point border, divided by
      // the final total. With the table at 100% width, the columns keep these proportions across
      // the printable area.
      float[] pdfWidths = new float[columnCount];
      for (int j = 0; j < columnCount; j++) {
           pdfWidths[j] = (finalColWidths[j] + paddingLeft + paddingRight + 1f)/needTotalWidth;
      }



      PdfPTable
          table = new PdfPTable(pdfWidths);
      table.setHorizontalAlignment(Element.ALIGN_LEFT);
      table.setSpacingBefore(getSpacingBeforeTable());
      table.setSpacingAfter(getSpacingAfterTable());
      table.setWidthPercentage(tableWidthPercentage);

        // The first row added is the header row, and it repeats on every page. That is why all
        // header cells must be added before any data cell.
        table.setHeaderRows(1);

      if (needRbr) {
        Paragraph
            hpara = new Paragraph("Rbr.", headerFont);
        headerCell.setPhrase(hpara);
        table.addCell(headerCell);
      }

      // The same splitter is used for header and data chunks, so long values wrap only at the
      // characters it allows.
      SplitCharacter
          splitter = getSplitChar();
      for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
        Chunk
          ch = new Chunk( columnHeader[needRbr ? j-1 : j], headerFont);

        ch.setSplitCharacter(splitter);
        headerCell.setPhrase(new Paragraph(ch));

        table.addCell(headerCell);
      }

      // Output pass. It refetches each row and repeats the teacher-name and exemption
      // substitutions from the measuring pass. It also converts the grade codes to their short
      // texts before writing the cells.
      for (int i = 0; i < cursor.getRowCount(); i++) {

        if (needRbr) {
          Chunk
              ch = new Chunk(Integer.toString(i + 1) + ".", tableFont);
          ch.setSplitCharacter(splitter);
          pdfCells[0].setPhrase(new Paragraph(ch));
          table.addCell(pdfCells[0]);
        }
        cursor.fetchAbsolute(i+1);
        if (!nastavnikTitulaP.isNull())
        { nastavnikTitulaP.setValue(map.get(nastavnikTitulaP.getFormatted()));  }
        if (!nastavnikTitulaU.isNull())
        { nastavnikTitulaU.setValue(map.get(nastavnikTitulaU.getFormatted()));  }
        // ocjenaOslob is converted before it is appended to oslobIspit, so the parentheses show
        // the short grade text, or "-1" when no code matches.
        if (!ocjenaOslob.isNull())
        {
          ocjenaOslob.setString(vratiKratOcjena(tablica, ocjenaOslob.getFormatted()));
        }
        if (!ocjenaP.isNull())
        {
           ocjenaP.setString(vratiKratOcjena(tablica, ocjenaP.getFormatted()));
        }
        if (!ocjenaU.isNull())
        {
          ocjenaU.setString(vratiKratOcjena(tablica, ocjenaU.getFormatted()));
        }
        if (!oslobIspit.isNull() && !oslobIspit.getFormatted().equals(""))
        {
          String tmp = oslobIspit.getFormatted();
          oslobIspit.setString(tmp + " (" + ocjenaOslob.getFormatted() + ")");
        }

        for (int j = needRbr ? 1 : 0; j < columnCount; j++) {
          Chunk
              ch = new Chunk(fields[needRbr ? j-1 : j].getFormatted(), tableFont);

          ch.setSplitCharacter(splitter);
          pdfCells[j].setPhrase(new Paragraph(ch));
          table.addCell(pdfCells[j]);
        }
      }

      // The checked exceptions from queries, PDF building and file I/O are each turned into a
      // CustomException, and their message is kept.
      document.add(table);
    }
    catch (SQLException se) {
      throw new CustomException("Neprevi\u0111ena pogre\u0161ka pri izradi izvje\u0161taja (1):" + se.getMessage());
    }

    catch (DocumentException de) {
      throw new CustomException("Neprevi\u0111ena pogre\u0161ka pri izradi izvje\u0161taja (2):" + de.getMessage());
    }

    catch (IOException ioe) {
      throw new CustomException("Neprevi\u0111ena I/O pogre\u0161ka pri izradi izvje\u0161taja:" + ioe.getMessage());
    }

    // Closing the document fires onCloseDocument, which writes the total page count into the
    // footer template. The file is complete only after this call.
    document.close();
    return pdfTempFile;
  }

  // methods that child classes may override ----------------------------

  protected PdfPageEventHelper getFooterEventHelper() {
    // Subclasses can replace the footer by returning another page event here.
    return new DefaultFooterEventHelper();
  }

  protected SplitCharacter getSplitChar() {
    return new DefaultSplitChar();
  }

  /**
   * Writes three bold lines: the title at 14 pt centered, then the subject (with its short code in
   * parentheses when kratPred is not null) and the term date at 12 pt.
   */
  protected void printPageHeader() throws CustomException {
        Font
                header1Font = new Font(helveticaBold, 14f),
                header2Font = new Font(helveticaBold, 12f),
                 header3Font = new Font(helveticaBold, 11f),
                 header4Font = new Font(helveticaBold, 10f)
                ;
    Paragraph
        p = new Paragraph();

    try {
      p = new Paragraph(tekstNaslova, header1Font);
      p.setAlignment(Element.ALIGN_CENTER);

      document.add(p);

      p = new Paragraph("Predmet: " + (kratPred.isNull() ? "" : "(" + kratPred.getFormatted() + ") ") + nazPred.getFormatted(), header2Font);
      document.add(p);
      p = new Paragraph("Datum roka: " + datumRok.getFormatted(), header2Font);
      document.add(p);
    }
    catch (DocumentException e) {
      throw new CustomException("Pogre\u0161ka kod ispisa zaglavlja");
    }
  }

  /**
   * Draws the same centered signature line that the footer event draws. Its baseline is
   * document.bottom() - 10 - 10 - 15, so with the default 60-point bottom margin it sits 25 points
   * above the page edge.
   */
  protected void printPageFooter(PdfWriter writer, Document document)
       throws CustomException {
    int
      footerFontSize = 10,
      lineIntoMargin = 10,
      lineFromText = 15;
    try {
      PdfContentByte cb = writer.getDirectContent();
      cb.saveState();
      String text = "Provjerio: _______________________";

      float
          pos = document.left() +
              (document.right() - document.left() - helvetica.getWidthPoint(text, footerFontSize) ) / 2f,
          textBase = document.bottom() - footerFontSize - lineIntoMargin - lineFromText;
      cb.beginText();
      cb.setFontAndSize(helvetica, footerFontSize);
      cb.setTextMatrix(pos,textBase);
      cb.showText(text);
      cb.endText();
      cb.restoreState();

    }
   catch (Exception e) {
       throw new CustomException("Pogre\u0161ka prilikom pisanja zaglavlja dokumenta:\n" + e.getMessage());
    }
  }

  // may be overriden in child classes
  protected float getHeaderGrayFill() {return 0.9f; }
  /**
   * The spacing before and after the table, and the margins below, are in points and can be
   * overridden.
   */
  protected float getSpacingBeforeTable() {return 10; }
  protected float getSpacingAfterTable() {return 10; }


  protected float getLeftMargin() {return 20; }
  protected float getRightMargin() {return 20; }
  protected float getTopMargin() {return 40; }
  protected float getBottomMargin() {return 60; }
  protected String getPdfSubject() {return ""; }
  protected String getPdfCreator() {return ""; }
  protected String getPdfAuthor() {return ""; }

  // column widths plus padding and border for each column
  private float computeTotalTableWidthNeeded(int columnCount, float paddingLeft, float paddingRight,
                                             float[] finalColWidths) {
      // Each column adds its left and right padding plus a 1-point border, and 2 more points are
      // added for the outer edges. This formula must match the one used for pdfWidths, or the
      // proportions shift.
      float neededWidth = columnCount *  (paddingLeft + paddingRight + 1) + 2;
      for (int j = 0; j < columnCount; j++) {
         neededWidth += finalColWidths[j] ;
      }
      return neededWidth;
  }

  // footer class -----------------------------------------------------------

      private class DefaultFooterEventHelper extends PdfPageEventHelper {
          /**
           * These fonts are built when the helper is created, which happens in getFileReport after
           * the fonts are set.
           */
          private Font
                  footerFont = new Font(helvetica),
                  footerFontBold = new Font(helveticaBold);

          /**
           * The template holds the total page count. It is placed on every page as it ends and
           * filled only on close, so every page shows the final total.
           */
          private PdfTemplate
                  tplTotalPages;
          private int
                  footerFontSize = 10,
                  lineIntoMargin = 10,
                  lineFromTextDistance = 15;
          private float
              lineWidth = 0.5f;

          // template for the total page count, filled in onCloseDocument
          public void onOpenDocument(PdfWriter writer, Document document) {
              // A failure here is wrapped in the unchecked ExceptionConverter, because the event
              // method cannot throw checked exceptions.
              try {
                  tplTotalPages = writer.getDirectContent().createTemplate(100, 20);
              }
              catch(Exception e) {
                  throw new ExceptionConverter(e);
              }
          }

          /**
           * Each page gets a centered signature line. Bottom right shows "Str. n / " followed by
           * the total-pages template, and the current date sits left of it. Everything shares one
           * baseline, 35 points below the bottom margin.
           */
          public void onEndPage(PdfWriter writer, Document document) {
              try {
                  PdfContentByte cb = writer.getDirectContent();
                  cb.saveState();
                  float
                      textBase = document.bottom() - footerFontSize - lineIntoMargin - lineFromTextDistance;
                  String text = "Provjerio: _____________________";
                  float
                      pos = document.left() +
                          (document.right() - document.left() - helvetica.getWidthPoint(text, footerFontSize) ) / 2f;
                  cb.beginText();
                  cb.setFontAndSize(helvetica, footerFontSize);
                  cb.setTextMatrix(pos,textBase);
                  cb.showText(text);
                  cb.endText();

                  text = "Str. " + writer.getPageNumber() + " / ";

                  cb.setFontAndSize(helvetica, footerFontSize);
                  float
                      pageTextLength = helvetica.getWidthPoint(text, footerFontSize) ,
                      adjust = helvetica.getWidthPoint("0000", footerFontSize);

                  cb.beginText();
                  // "Str. n / " at the right edge, followed by the total page template
                  cb.setTextMatrix(
                      document.right() - pageTextLength - adjust,
                      textBase);
                  cb.showText(text);

                  cb.endText();
                  // The template sits one "0000" width from the right edge, which is the space
                  // reserved for the total page number.
                  cb.addTemplate(tplTotalPages, document.right() - adjust, textBase);

                  // current date left of the page number
                  Date
                          date = Calendar.getInstance().getTime();
                  // The date is formatted fresh on every page. It is placed left of the page text,
                  // with its width measured on the pattern "dd.MM.yyyy", which has the same length
                  // as a formatted date.
                  SimpleDateFormat
                      osdf = new SimpleDateFormat("dd.MM.yyyy");
                  String
                      dateAndTime;
                  float
                      dateTextLength = helvetica.getWidthPoint("dd.MM.yyyy", footerFontSize);
                  dateAndTime = osdf.format(date);
                  cb.setFontAndSize(helvetica, footerFontSize);
                  cb.beginText();
                  cb.setTextMatrix(document.right() - pageTextLength - adjust - dateTextLength - adjust,
                                   textBase);
                  cb.showText(dateAndTime);
                  cb.endText();

                  cb.restoreState();
              }

              catch(Exception e) {
                  throw new ExceptionConverter(e);
              }
          }


          public void onCloseDocument(PdfWriter writer, Document document) {
              tplTotalPages.beginText();
              tplTotalPages.setFontAndSize(helvetica, footerFontSize);
              tplTotalPages.setTextMatrix(0, 0);
              // At close, the writer's page counter is already one past the last page, so one is
              // subtracted to get the number of pages written.
              tplTotalPages.showText(""+(writer.getPageNumber() - 1));
              tplTotalPages.endText();
          }

      }

  // helpers class -----------------------------------------------------------
      private class DefaultSplitChar implements SplitCharacter {
          /**
           * A line may break after a space or control character, '-', '.' or ','. For example, a
           * double surname can break at its hyphen. Other characters below 0x2e80 never allow a
           * break, while those at or above it allow one only inside the listed ranges. Math.min
           * keeps the chunk index within the ck array.
           */
          public boolean isSplitCharacter(int start, int current, int end, char[] cc,
                                          PdfChunk[] ck) {
              char c;
              if (ck == null) {
                  c = cc[current];
              } else {
                  c = (char)ck[Math.min(current, ck.length - 1)].getUnicodeEquivalent(cc[current]);
              }

              if ((c > ' ' && c != '-' && c != '.' && c != ',')) {
                  if (c < 0x2e80) {
                      return false;
                  } else {
                      return (c >= 0x2e80 && c < 0xd7a0) || (c >= 0xf900 && c < 0xfb00) ||
                          (c >= 0xfe30 && c < 0xfe50) || (c >= 0xff61 && c < 0xffa0);
                  }
              } else {
                  return true;
              }
          }
      }

      // kratOcjena for a grade code, matched on sifOcjenaIz first, then on sifOcjena; "-1" if not found
      private String vratiKratOcjena(String tablica[][], String oznOcjena){
          // The code is first matched against sifOcjenaIz (column 2), then against sifOcjena
          // (column 0), with both sides trimmed, and the first match wins. For example, a code
          // that appears as some row's sifOcjenaIz returns that row's kratOcjena before any
          // sifOcjena is checked. An empty table or no match returns "-1".
          String kratica = "-1";
          for (int i= 0; i<tablica.length; i++){
              if(oznOcjena.trim().equals(tablica[i][2].trim())){
                  kratica = tablica[i][1];
                  return(kratica);
              }
          }
          for (int i= 0; i<tablica.length; i++){
              if(oznOcjena.trim().equals(tablica[i][0].trim())){
                  kratica = tablica[i][1];
                  return(kratica);
              }
          }
          return(kratica);
      }
  }
