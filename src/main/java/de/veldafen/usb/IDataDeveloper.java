package de.veldafen.usb;

/**
 * Diese Schnittstelle gleicitet die Funktionen der geerbten Klassen. Sie erlaubt es dadurch die Befehle unabhängig von der verwendeten Wetterstation zu nutzen.
 *
 */
public interface IDataDeveloper {

    /**
     * Methode bereinigt die zuvor formatierten Daten von den eingefügten Start- und Stopzeichen für die richtige Weiterverarbeitung.
     *
     * @param data die Bytes
     * @return die bearbeiteten Bytes
     */
    byte[] bereinigeStartStopZeichen(byte[] data);

    /**
     * Methode wertet die initialen Daten der Wetterstation aus und zeigt sie an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     */
    void developInitInterface(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet die Firmwareversion der Wetterstation aus und zeigt sie an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     */
    void developFirmware(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet den nächsten Datensatz der Wetterstation aus und zeigt ihn an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     */
    void developNextRecord(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet den neusten Datensatz der Wetterstation aus und zeigt ihn an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException IllegalDatenlängenException wenn die Länge der Daten stimmt nicht
     */
    void developCurrentRecord(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet die Uhrzeiten für Sonnenauf- und Sonnenuntergang der Wetterstation aus und zeigt sie an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     */
    void developSunriseSunset(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet die gesetzte Zeit der Wetterstation aus und zeigt sie an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     */
    void developSetTime(byte[] data) throws IllegalDataLengthException;

    /**
     * Methode wertet den aktuellen Status der Wetterstation aus und zeigt ihn an.
     *
     * @param data die Bytes
     * @throws IllegalDataLengthException zu wenig Bytes empfangen
     * @throws IllegalIntervalExeption das Sensorintervall liegt ausserhalb des erlaubten Bereichs
     * @throws IllegalHeightException die Höhe liegt ausserhalb des Messbereichs
     * @throws IllegalWippenschlagException die Anzahl der Wippenschläge liegt ausserhalb des Messbereichs
     */
    void developStatus(byte[] data) throws IllegalDataLengthException, IllegalIntervalExeption, IllegalHeightException, IllegalWippenschlagException;

    ///////////////////// DataTypes ///////////////////////////
    /**
     * Methode setzt die darzustellenden Sensoren basierenden auf der Anzahl der empfangenen Sensoren.
     *
     * @param sensorNumber die Anzahl der Sensoren
     * @param sensorStatus der Status der Sensoren
     */
    void developSensorStatus(int sensorNumber, int sensorStatus);

    /**
     * Methode setzt die Sichtbarkeit des Kombisensors.
     *
     * @param kombiSensor ob der Kombisensor sichtbar sein soll
     * @param empfangsausfaelle die Anzahl der Empfangsausfälle
     */
    void setKombiSensorVisible(boolean kombiSensor, int empfangsausfaelle);

    /**
     * Methode wertet den/die Temperatursensor/en aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Temperaturwerte
     * @param secondValue der zweite Wert der Temperaturwerte
     * @return Double Wert der Temperatur
     */
    Double getTemperatureValue(byte firstValue, byte secondValue);

    /**
     * Methode wertet den/die Feuchtigkeitssensor/en aus und zeigt sie an.
     *
     * @param value die Bytes die den Wert enthalten
     * @return der Wert der empfangenen Daten
     */
    Integer getHumidityValue(byte value);

    /**
     * Methode wertet den/die Regensensor/en aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Regenwerte
     * @param secondValue der zweite Wert der Regenwerte
     * @throws IllegalRainRangeException Werte lagen außerhalb des Messbereichs
     * @return Integer Wert des Regens
     */
    Integer getRainValue(byte firstValue, byte secondValue) throws IllegalRainRangeException;

    /**
     * Methode wertet den/die Windkraftsensor/en aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Windkraftwerte
     * @param secondValue der zweite Wert der Windkraftwerte
     * @return Double Wert der Windkraft
     */
    Double getWindForceValue(byte firstValue, byte secondValue);

    /**
     * Methode wertet den/die Luftdrucksensor/en aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Luftdruckwerte
     * @param secondValue der zweite Wert der Luftdruckwerte
     * @return Integer Wert des Luftdrucks
     */
    Integer getAirpressureValue(byte firstValue, byte secondValue);

    /**
     * Methode wertet die Höheneinstellung der Wetterstation aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Höhenangabe
     * @param secondValue der zweite Wert der Höhenangabe
     * @throws IllegalHeightException die Höhe liegt ausserhalb des Messbereichs
     * @return int Wert der Höhe
     */
    int getHoehenValue(byte firstValue, byte secondValue) throws IllegalHeightException;

    /**
     * Methode wertet die Anzahl der gesetzten Wippenschläge der Wetterstation aus und zeigt sie an.
     *
     * @param firstValue der erste Wert der Anzahl Wippenschläge
     * @param secondValue der zweite Wert der Anzahl Wippenschläge
     * @throws IllegalWippenschlagException die Anzahl der Wippenschläge liegt ausserhalb des Messbereichs
     * @return int Wert der Anzahl der Wippenschläge
     */
    int getWippenschlagValue(byte firstValue, byte secondValue) throws IllegalWippenschlagException;

    /**
     * Methode wertet die Sensorintervalleinstellung der Wetterstation aus und zeigt sie an.
     *
     * @param value die Bytes die den Wert enthalten
     * @throws IllegalIntervalExeption das Sensorintervall liegt ausserhalb des erlaubten Bereichs
     * @return der Intervallwert der empfangenen Daten
     */
    int getIntervalValue(byte value) throws IllegalIntervalExeption;

    /**
     * Methode wertet die besondere Wetterlagenangaben der Wetterstation aus und zeigt sie an.
     *
     * @param forecastCode der Wert der Wettervorhersage
     * @param temperaturValue der Wert der Temperatura/en
     * @param humidityValue der Wert der Feuchte
     * @param windForce Windgeschwindigkeit
     */
    void developWeatherForecast(byte forecastCode, double temperaturValue, double humidityValue, double windForce);
}
