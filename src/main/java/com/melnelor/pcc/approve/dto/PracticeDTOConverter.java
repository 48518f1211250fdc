/*
 * Converts Practice entities into PracticeDTOs, either one at a time by direct copying or a list
 * at a time by finding the matching toDTO overload through reflection.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.pcc.approve.entity.instance.Practice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PracticeDTOConverter {
	public static PracticeDTO toDTO(Practice practice) {
		PracticeDTO dto = new PracticeDTO();
		dto.setId(practice.getId());
		dto.setContent(practice.getContent());
		dto.setAppType(practice.getAppType());
		dto.setSortNo(practice.getSortNo());
		dto.setOther(practice.getOther());
		dto.setUserId(practice.getUserId());
		dto.setRoleType(practice.getRoleType());
		dto.setBusinessId(practice.getBusinessId());
		return dto;
	}

	/**
	 * The overload is found once, from the first item's directly declared interfaces other than
	 * Serializable, and reused for every later item, so the list should hold a single entity type.
	 * Items whose invocation throws are printed and dropped, so the result can be shorter than the
	 * input.
	 */
	public static <T, S> List<T> toDTO(List<S> list) {
		List<T> target = new ArrayList<>();
		Method method = null;
		for (S item : list) {
			Class<?>[] interfaces = item.getClass().getInterfaces();
			for (Class<?> class1 : interfaces) {
				if (class1.getName().equals("java.io.Serializable")) {
					continue;
				}
				try {
					// 如果方法签名没有找过了就查找方法签名
					if (method == null) {
						method = PracticeDTOConverter.class.getMethod("toDTO", class1);
					}
					break;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					continue;
				}

			}
			try {
				target.add((T) method.invoke(null, item));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
		return target;
	}
}
