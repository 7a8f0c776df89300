package com.obletix;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * ResultSetPacker - класс, который упаковывает состояние и данные ResultSet
 * в AbstractResult, который может быть передан через байтовый транспорт (поток)
 */
public class ResultSetPacker {

	// Размер пакета данных (в строках)
	private int maxRows = 200;

	// Набор данных
	private ResultSet resultSet = null;

	// Порядковый номер результата (для нумерации потока для транспорта)
	private int sequence = 2;

	// Флаг, отработали ли мы уже все строки набора данных
	private boolean exhausted = false;

	// Имя запроса
	private String name = null;

	// Счетчик строк, возвращенных клиенту
	private int rowCount = 0;

	/**
	 * Используем эти значения для вызова нужных методов получения данных
	 * из результата: getBytes или getString.
	 * Первый используется для каждого столбца SqlTypes.isBinary = true,
	 * второй = для всех остальных
	 */
	private boolean binaryColumns [];

	public ResultSetPacker(ResultSet resultSet, String name) {
		super();
		this.resultSet = resultSet;
		this.name = name;
	}

	/**
	 * Устанавливает максимальное число строк результата,
	 * которое будет передано клиенту
	 *
	 * @see fetchRows(int)
	 * @param maxRows
	 */
	public void setMaxRows(int maxRows) {
		// Non-positive values are ignored and the previous size is kept.
		if(maxRows > 0) {
			this.maxRows = maxRows;
		}
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 *	Вытащить указанное количество строк,
	 *  которые будем передаваться клиенту следующим пакетом.
	 *
	 *  @see setMaxRows(int)
	 *  @param maxRows количество строк
	 */
	public AbstractResult fetchRows(int maxRows) throws Exception {
		// A non-positive argument falls back to the configured size, which is 200 by default.
		int _maxRows = (maxRows>0) ? maxRows : this.maxRows;

		// The first packet gets sequence 3, since the counter starts at 2 and is incremented
		// before being written.
		sequence++;

		ResultSetMetaData metaData = resultSet.getMetaData();

		// Создаем результат, который и будет ответом клиенту
		AbstractResult result = new AbstractResult((byte) 'B', 0);

		// The status byte written below is expected at buffer offset 0, which line 357 overwrites;
		// if the header layout changes, that offset must change with it.
		result.ensureCapacity(32767);

		int columns;
		//Если binaryColumns != null, то заголовок с описанием колонок уже
		//отправлен и повторно отправлять его не нужно.
		//Используем длину массива как число столбцов.
		if(null == binaryColumns) {
			// Заносим в результат все поля, которые нашел metaData
			columns = metaData.getColumnCount();
		}else{
			columns = binaryColumns.length;
		}

		// Кончился ли набор
		if(exhausted) {
			result.writeByte((byte)1);
		}else{
			result.writeByte((byte)0);
		}

		// Имя набора полей
		result.writeString(name);

		// Порядок (номер) сообщения в потоке
		result.writeNumber(sequence);

		//Передаем количество столбцов
		result.writeNumber(columns);

		//Если только начали передавать ResultSet,
		//должны упаковать и отправить заголовок.
		if(null == binaryColumns) {
			writeColumnMetadata(result, metaData);
		}

		//Количество отправленых строк в этом пакете
		int rows = 0;
		//Вышли ли по пределу, а не потому, что строки кончились
		boolean allRowsPacked = false;

		//Пакуем данные
		while(resultSet.next()) {
			rowCount ++;
			// Признак новой строки
			result.writeByte((byte) 1);

			//moving to result.buffer from resultSet
			for(int i = 1; i <= columns; i++){
				if(binaryColumns[i-1]){//binary type
					result.writeBytes(resultSet.getBytes(i));
				}else{//other type
					result.writeString(resultSet.getString(i));
				}
			}

			// Если уже заполнили максимум, то на этом закончим
			// дозагрузку
			rows++;
			// Reaching the limit exactly counts as a packed batch, so with 200 rows and a limit of
			// 200 the set is not yet marked exhausted; the next call then returns zero rows and
			// the end mark.
			if(rows >= _maxRows) {
				allRowsPacked = true;
				break;
			}

		}

		//Если строки кончились раньше предела,
		//то это последний пакет.
		if(!allRowsPacked){
			//значит кончились данные.
			exhausted = true;

			//Ставим в заголовке признак конца набора
			byte[] rets = result.getBuffer();
			// Patch the already written end flag, because exhaustion is only known after the rows
			// are read.
			rets [0] = 1;
		}

		return result;
	}

	/** The column's type; PostgreSQL's driver reports a boolean as BIT, which is sent as binary. */
	private static int columnType(ResultSetMetaData metaData, int i) throws SQLException {
		int type = metaData.getColumnType(i);
		return type == java.sql.Types.BIT && "bool".equals(metaData.getColumnTypeName(i)) ? java.sql.Types.BOOLEAN : type;
	}

	private void writeColumnMetadata(AbstractResult result, ResultSetMetaData metaData)
			throws SQLException{
		// binaryColumns is filled here and then chooses getBytes or getString for every later row.
		binaryColumns = new boolean[metaData.getColumnCount()];

		//нет таблицы, колонок
		if (name == null) {
			// Without a name, each column still writes the same number of fields, with nulls and
			// zeros in place of table, name, label, size, flags, precision and scale.
			for (int i = 1; i <= binaryColumns.length; i++) {
				// таблица, имя и метка не передаются
				result.writeString((String)null);
				result.writeString((String)null);
				result.writeString((String)null);
				// размер не определен
				result.writeNumber(0);
				// Пакуем стандартный тип поля
				int type = columnType(metaData, i);
				result.writeShort((short) type);
				binaryColumns[i-1] = SqlTypes.isBinary(type);

				//флаги, точность и масштаб не передаются
				result.writeNumber(0);
				result.writeNumber(0);
				result.writeNumber(0);
			}
		} else {
			// Пакуем информацию о полях набора
			for (int i = 1; i <= binaryColumns.length; i++) {
				int flags = 0;
				// Пакуем информацию о полях таблицы
				if (metaData.isAutoIncrement(i)) {
					flags |= 0x20;
				}
				if (metaData.isCaseSensitive(i)) {
					flags |= 0x10;
				}
				if (metaData.isCurrency(i)) {
					flags |= 4;
				}
				if (metaData.isDefinitelyWritable(i)) {
					// Both definitely writable and writable set the same bit 2.
					flags |= 2;
				}
				if (metaData.isNullable(i) == ResultSetMetaData.columnNullable) {
					flags |= 1;
				}
				if (metaData.isReadOnly(i)) {
					flags |= 0x40;
				}
				if (metaData.isSearchable(i)) {
					flags |= 0x80;
				}
				if (metaData.isSigned(i)) {
					flags |= 8;
				}
				if (metaData.isWritable(i)) {
					flags |= 2;
				}

				// Пакуем информацию
				result.writeString(metaData.getTableName(i));
				result.writeString(metaData.getColumnName(i));
				result.writeString(metaData.getColumnLabel(i));
				result.writeShort((short) metaData.getColumnDisplaySize(i));

				// Пакуем стандартный тип поля
				int type = columnType(metaData, i);
				result.writeShort((short) type);
				binaryColumns[i-1] = SqlTypes.isBinary(type);

				//Флаги
				result.writeShort( (short) flags);

				// Точность, длина
				short precition = -1;
				// If the driver fails here, -1 is sent; a value larger than a short wraps when
				// cast.
				try {precition = (short) metaData.getPrecision(i);
				}catch (SQLException e) {}
				result.writeShort(precition);

				// Масштаб
				short scale = -1;
				try {scale = (short) metaData.getScale(i);
				}catch (SQLException e) {}
				result.writeShort(scale);
			}
		}
	}

	@Override
	public void finalize()
			throws Throwable
	{
		if (resultSet != null) {
		}
		super.finalize();
	}

	/**
	 * @return the resultSet
	 */
	public ResultSet getResultSet() {
		return resultSet;
	}
}
