package de.veldafen.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.ProgressMonitor;

/**
 * Sylk-Utility
 */
public class Sylk
{
	/**  Format .csv a comma seperated value */
	public static final int CSV=0;
	
	/**  Format .slk */
	public static final int SLK=1;
	
	/**
	 * Each slot holds already encoded text. In SLK format a set value is wrapped in double quotes.
	 * A null slot is an empty cell.
	 */
	private String[][] cells;
	
	/**
	 * Any value other than SLK is written as CSV by toFile.
	 */
	private int format;
	
	/**  Konstruktor mit dem Format */
	public Sylk(int rows, int columns, int type) throws Exception
	{
		this.format=type;
		
		if(this.format == SLK && (rows<1 || rows>65536 || columns<1 || columns>256))
			throw new Exception("Sylk-Dimension nicht zulaessig");
		
		cells = new String[rows][columns];
	}
	
	/**  Tragt den Inhalt in eine Zelle */
	public void setCell(int row, int column, String value) throws Exception
	{
		// A null value is ignored, so the cell keeps whatever it held before.
		if(value !=null)
		{
			// The limit is checked before encoding, so the stored text can be longer than 32000
			// characters once escapes are added.
			if(value.length()>32000)
				throw new Exception("Textlaenge "+value.length()+" nicht zulaessig ( maximal 32.000 )");
			// row and column are 1-based, matching the Y/X coordinates of the SLK records;
			// setCell(1,1,v) fills cells[0][0].
			row--;
			column--;
		    
			if(row<0||row>=cells.length || column<0||column>=cells[row].length)
		    	throw new Exception("Zugriff ausserhalb Sylk-Dimensionen");
		    
		    // Encoding applies to SLK only; in CSV format a value containing ';', '"' or a line
		    // break is wrapped in double quotes, with inner quotes doubled.
		    String strTmp = encodeValue(value);
		    if(format==SLK)
		    	cells[row][column]="\""+strTmp+"\"";
		    else if(value.indexOf(';')>=0 || value.indexOf('"')>=0 || value.indexOf('\n')>=0 || value.indexOf('\r')>=0)
		    	cells[row][column]="\""+value.replace("\"","\"\"")+"\"";
		    else
		    	cells[row][column]=value;
		}
	}
	
	/**  codiert die Sonderzeichen in den fuer Sylk entsprechenden Text */
	private String encodeValue(String value)
	{
		// Umlauts become ESC N H plus the base letter, and ß becomes ESC N {. A semicolon is
		// doubled because ';' separates SLK fields, so "a;b" becomes "a;;b". Both CR and LF become
		// ESC, space, colon.
		String strTmp="";
		if(value != null)
		{
			// alle Zeichen durchgehen
			for(int i=0; i<value.length(); i++)
			{
				// aktuelles Zeichen aus dem String holen
				String strTmpOne=value.substring(i,i+1);
				// Pruefen, ob dieses Zeichen umzuwandeln ist
				if(strTmpOne.equals("Ä"))
					strTmpOne="\033NHA";
				else if(strTmpOne.equals("Ö"))
					strTmpOne="\033NHO";
				else if(strTmpOne.equals("Ü"))
					strTmpOne="\033NHU";
				else if(strTmpOne.equals("ä"))
					strTmpOne="\033NHa";
				else if(strTmpOne.equals("ö"))
					strTmpOne="\033NHo";
				else if(strTmpOne.equals("ü"))
					strTmpOne="\033NHu";
				else if(strTmpOne.equals("ß"))
					strTmpOne="\033N{";
				else if(strTmpOne.equals(";"))
					strTmpOne=";;";
				else if(strTmpOne.equals("\n"))
					strTmpOne="\033 :";
				else if(strTmpOne.equals("\r"))
					strTmpOne="\033 :";
				
				strTmp=strTmp + strTmpOne;
			}
		}
		else
			strTmp=null;
		return strTmp;
	}
	
	/** Schreibt das File in den OutputStream */
	public void writeSLK(OutputStream outputStream) throws IOException
	{
		// The width is taken from row 0, so an instance with zero rows throws
		// ArrayIndexOutOfBoundsException here.
		final int iArrayWidth = cells[0].length;
		// Anfangsbereich
		outputStream.write("ID;EcisPosten.SYLK\n".getBytes());
		// The header states the full grid size; a 3x2 grid gives "B;Y3;X2".
		outputStream.write(("B;Y" + cells.length + ";X" + cells[0].length + "\n").getBytes());
		
		for(int i=0; i<cells.length; i++)
		{
			for(int j=0; j<iArrayWidth; j++)
			{
				// Every position gets a C record, empty ones with K"". Each is followed by an F
				// record with the same coordinates.
				if(cells[i][j] != null)
					outputStream.write(("C;Y" + (i+1) + ";X" + (j+1) + ";K"+cells[i][j]+"\n").getBytes());
				else
					outputStream.write(("C;Y" + (i+1) + ";X" + (j+1) + ";K\"\"\n").getBytes());
				// Zweite Zeile Formatierungsbefehle
				outputStream.write(("F;Y" + (i+1) + ";X" + (j+1) + ";FG0C\n").getBytes());
			}
		}
		
		// Endbereich
		outputStream.write("E\n".getBytes());
	}
	
	/** Schreibt das File mit ProgressMonitor in den OutputStream */
	public void writeSLK(OutputStream outputStream, int rows,
			 		  ProgressMonitor progress) throws IOException
	{
		final int iArrayWidth = cells[0].length;
		// Anfangsbereich
		outputStream.write("ID;EcisPosten.SYLK\n".getBytes());
		outputStream.write(("B;Y" + cells.length + ";X" + cells[0].length + "\n").getBytes());
		
		int i;
		// rows must not exceed the row count given to the constructor, or cells[i] throws
		// ArrayIndexOutOfBoundsException.
		for(i=0; i<rows; i++)
		{
			progress.setProgress(i);
			for(int j=0; j<iArrayWidth; j++)
			{
				if(cells[i][j] != null)
					outputStream.write(("C;Y" + (i+1) + ";X" + (j+1) + ";K"+cells[i][j]+"\n").getBytes());
				else
					outputStream.write(("C;Y" + (i+1) + ";X" + (j+1) + ";K\"\"\n").getBytes());
				// Zweite Zeile Formatierungsbefehle
				outputStream.write(("F;Y" + (i+1) + ";X" + (j+1) + ";FG0C\n").getBytes());
			}
		}
		// After the loop i equals rows, so rows 50 sets the progress to 150.
		progress.setProgress(i+100);
		
		// Endbereich
		outputStream.write("E\n".getBytes());
	}
	
	/** Schreibt das File in den OutputStream */
	public void writeCSV(OutputStream outputStream) throws IOException
	{
		final int iArrayWidth = cells[0].length;
		
		// Rows end with the platform line separator, and every cell, including the last, is
		// followed by ';'.
		String separator = System.getProperty("line.separator");
		
		for(int i=0; i<cells.length; i++)
		{
			for(int j=0; j<iArrayWidth; j++)
			{
				if(cells[i][j] != null)
					outputStream.write((cells[i][j]+";").getBytes());
				else
					outputStream.write(";".getBytes());
			}
			outputStream.write(separator.getBytes());
		}
	}
	
	/** Schreibt das File mit ProgressMonitor in den OutputStream */
	public void writeCSV(OutputStream outputStream, int rows, ProgressMonitor progress) throws IOException
	{
		final int iArrayWidth = cells[0].length;
		
		String separator = System.getProperty("line.separator");
		
		int i;
		for(i=0; i<rows; i++)
		{
			// Progress is set to the row index before that row is written, starting at 0.
			progress.setProgress(i);
			for(int j=0; j<iArrayWidth; j++)
			{
				if(cells[i][j] != null)	
					outputStream.write((cells[i][j]+";").getBytes());
				else
					outputStream.write(";".getBytes());
			}
			outputStream.write(separator.getBytes());
		}
		progress.setProgress(i+100);
	}
	
	/**  Erstellt eine Datei im gesetzten Format */
	public void toFile(String filename)throws IOException
	{
		File file = new File(filename);
		
		toFile(file);
	}
	
	/**  Erstellt eine Datei im gesetzten Format */
	public void toFile(File file)throws IOException
	{
		if(!file.exists())
			file.createNewFile();
		
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		
		if(format==SLK)
			writeSLK(fileOutputStream);
		else
			writeCSV(fileOutputStream);
		fileOutputStream.close();	
	}
	
	public void toFile(File file, int rows, ProgressMonitor progress)throws IOException
	{
		if(!file.exists())
			file.createNewFile();
		
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		
		if(format==SLK)
			writeSLK(fileOutputStream, rows, progress);
		else
			writeCSV(fileOutputStream, rows, progress);
		
		fileOutputStream.flush();
		fileOutputStream.close();
		fileOutputStream = null;
	}
}
