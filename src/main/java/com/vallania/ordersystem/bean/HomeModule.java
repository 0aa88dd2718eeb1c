package com.vallania.ordersystem.bean;

import java.util.List;

public class HomeModule{
		public String modelId; // 模块id
		public String modelComment; // 模块注释  
		public String modelName;
		public String templateMarkId; // 样板标识
		public String templateId; // 样板id
		/**
		 * An int, so unset reads 0, which selects system business mode.
		 */
		public int contentMode; // 内容方式 0：系统业务 1:系统编辑
		public String contentModeValue; // 内容方式值 （0时为 系统业务值 1时为 系统编辑值）
		public List<HomeModuleContent> modelContents;;
}
