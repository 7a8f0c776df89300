package com.obletix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Контейнер блокировок.
 * Содержит набор действующих блокировок и информацию о том, кто блокировку
 * удерживает.
 * Владельцем может быть любой объект.
 */
public class LockTable implements Cloneable {
	public static final Log LOCKS = Log.getLogger("Locks");

	/**
	 * Объект, для которого введена блокировка
	 */
	private Object owner;
	/**
	 * Таблица блокировок. Ключом является вид блокировки, а значением
	 * список объектов, которые удерживают блокировку данного вида
	 */
	private HashMap locks = new HashMap();

	/**
	 * Создает новую таблицу блокировок.
	 *
	 * @param owner объект - владелец блокировок
	 */
	public LockTable(Object owner) {
		this.owner = owner;
	}

	/**
	 * Устанавливает блокировку.
	 * Существующие блокировки при этом не меняются и не затрагиваются.
	 *
	 * @param who Объект запрашивающий блокировку. Объекты сравниваются
	 *            ссылкой (==).
	 * @param what Объект блокировки.
	 * @return удалось ли наложить требуемую блокировку.
	 */
	public boolean add(Object who, LockType what) {
		if (isCompatible(who, what)) {
			// список с блокировщиками
			LinkedList l = (LinkedList) locks.get(what);
			// если он еще не создан, создаем
			if (l == null) {
				l = new LinkedList();
				locks.put(what, l);
			}
			// добавляем запрашиваемый объект (один и тот же объект
			// может быть добавлен повторно)
			l.add(who);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Проверяет возможность установки блокировки.
	 * То, какие блокировки совместимы между собой, определяет объект самой
	 * блокировки,
	 * поэтому метод просто вызывает соответствующую функцию объекта блокировки
	 * с каждой
	 * блокировкой в таблице.
	 *
	 * @param who Кто запрашивает блокировку
	 * @param what Объект блокировки
	 * @return можно ли наложить требуемую блокировку.
	 */
	public boolean isCompatible(Object who, LockType what) {
		// Non-Session requesters and holders are passed to conflictsWith with id 0.
		int wid = who instanceof Session ? ((Session) who).getIsolationLevel() : 0;
		// проверяем каждую имеющуюся блокировку на совместимость
		// с запрашиваемой
		for (Iterator i = locks.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			LockType lock = (LockType) e.getKey();
			LinkedList l = (LinkedList) e.getValue();
			for (Iterator li = l.iterator(); li.hasNext(); ) {
				Object locker = li.next();
				// Entries equal by reference to the requester are skipped, so a holder never
				// conflicts with its own locks of any kind.
				if (who == locker) {
					// собственные блокировки запрашивающего не проверяются
					continue;
				}
				// делаем проверку, если не совместима - возвращаем
				// false
				int lid = locker instanceof Session ? ((Session) locker).getIsolationLevel() : 0;
				// The lock is granted only if conflictsWith returns true for every foreign holder,
				// so a true result here means the two locks may coexist.
				if (!what.conflictsWith(lock, wid, lid)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Убирает блокировку данного вида для данного запрашивающего.
	 *
	 * @param who Кто не нуждается в блокировке
	 * @param what Чьей блокировки не нужно
	 */
	public void remove(Object who, LockType what) {
		// получаем список
		LinkedList l = (LinkedList) locks.get(what);
		if (l != null) {
			for (Iterator i = l.iterator(); i.hasNext(); ) {
				// сравнение ссылкой
				if (who == i.next()) {
					i.remove();
					// Only one entry is removed per call, since add may list the same holder
					// several times for one lock type.
					break;
				}
			}
			// если список пустой - убираем да и все
			if (l.isEmpty()) {
				// Empty lists are dropped so the map keeps only lock types with at least one
				// holder.
				locks.remove(what);
			}
		}
	}

	/**
	 * Убирает все блокировки, которые запросил данный блокировщик.
	 *
	 * @param who Кто убирает блокировки
	 */
	public void removeFromAll(Object who) {
		for (Iterator i = locks.values().iterator(); i.hasNext(); ) {
			LinkedList list = (LinkedList) i.next();
			for (Iterator ii = list.iterator(); ii.hasNext(); ) {
				Object o = ii.next();
				// Unlike remove, every occurrence of the holder is removed, including repeated
				// ones.
				if (who == o) {
					ii.remove();
				}
			}
			if (list.isEmpty()) {
				i.remove();
			}
		}
	}

	/**
	 * Возвращает набор имеющихся блокировок и их владельцев.
	 * Возвращается "сырая" коллекция без обертки и синхронизации.
	 */
	public Map getLocks() {
		return locks;
	}

	/**
	 * Возвращает владельца блокировок.
	 * Владельцем может быть любой объект.
	 */
	public Object getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return "<" + owner + ">";
	}

	@Override
	public Object clone() {
		// Each holder list is copied, so adding or removing in the copy does not touch the
		// original; the holder objects themselves are shared.
		LockTable newTable = new LockTable(owner);
		newTable.locks = new HashMap();
		for (Iterator i = locks.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			newTable.locks.put(
					e.getKey(),
					((LinkedList) e.getValue()).clone()
			);
		}
		return newTable;
	}
}
