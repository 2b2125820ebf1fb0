/*
 * Lists 24 ranch object kinds, each with an int code equal to its ordinal, from 0 for
 * kRanchObjectNone to 23 for kRanchObjectSpinner; value() returns the code and toString() prints
 * it as text.
 */
package com.lordato.tapranch.global;

public enum KRanchObjectType 
{
	/**
	 * The code 0 here is the same number as Constants.kRanchObjectNone, so the two can be compared
	 * by value.
	 */
	kRanchObjectNone(0),kRanchObjectCrop(1),kRanchObjectTree(2),kRanchObjectDecoration(3),kRanchObjectAnimal(4),kRanchObjectMaker(5),
	kRanchObjectBuilding(6),kRanchObjectHelper(7),kRanchObjectFertilizer(8),kRanchObjectBarnItem(9),
	kRanchObjectGreenhouse(10),kRanchObjectExpand(11),kRanchObjectAutomation(12),
	kRanchObjectQuest(13),kRanchObjectCloud(14),kRanchObjectReadyProduct(15),kRanchObjectAutoharvest(16),
	kRanchObjectGift(17),kRanchObjectGarden(18),kRanchObjectGiftCard(19),kRanchObjectPet(20),
	kRanchObjectPetQuest(21),kRanchObjectCurrency(22),kRanchObjectSpinner(23);
	
	int currentValue = 0;

	KRanchObjectType(int value) 
	{
		this.currentValue = value; 

	}
	public int value(){return currentValue;} 
	
	@Override
	public String toString()
	{
		return currentValue + "";
	}
	};
